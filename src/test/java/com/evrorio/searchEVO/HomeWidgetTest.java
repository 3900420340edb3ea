/*
 * Places the app's home-screen widget with id 3 through the shadow AppWidgetManager and checks the
 * views it is given. Before each test two engines are stored whose icons are 10 and 20 px squares,
 * so an icon's intrinsic width tells which engine the widget shows. The widget is also bound at a
 * fixed 250 dp width. The tests send update broadcasts to the provider, idle the main looper so
 * rendering can finish, then read the last views the manager holds for id 3.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.Widget.WidgetProviderBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.evrorio.searchEVO.host.RowsHost;

import app.db.AppRecordStore;
import app.db.SearchEModel;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName provider = new ComponentName(app, WidgetProviderBase.class);
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Two engines whose icons differ in size (10 and 20 px), alpha current; the widget is 250 dp wide. */
    @Before
    public void engines() throws Exception {
        // FileProvider keeps its roots in a static cache that outlives the sandbox's per-test folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        RowsHost.reset();
        AppRecordStore store = AppRecordStore.getSearchStore(app);
        store.saveSearch(new SearchEModel("Alpha", "https://a.example/?q=%s", icon("alpha.png", 10)));
        store.saveSearch(new SearchEModel("Beta", "https://b.example/?q=%s", icon("beta.png", 20)));
        // The id of the first entry listAll returns becomes the current engine, which the widget
        // shows first.
        prefs.edit().putInt("curSearchEng", ((SearchEModel) store.listAll().get(0)).getId()).commit();
        // Binding must be allowed for id 3 to bind; equal min and max widths fix the widget at 250
        // dp.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250);
        manager.bindAppWidgetIdIfAllowed(3, provider, size);
    }

    /**
     * Writes a black square PNG with the given side into the external files folder and returns its
     * path, which the engine keeps as its icon.
     */
    private String icon(String name, int size) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** What the launcher sends when the widget is placed. */
    private void placeWidget() {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{3}));
        // Two seconds of idling lets delayed work of the provider run before the views are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private View widget() {
        // The view built from the last views the manager got for id 3.
        return shadowOf(manager).getViewFor(3);
    }

    private int iconSize() {
        return ((ImageView) widget().findViewById(R.id.widget_IV1)).getDrawable().getIntrinsicWidth();
    }

    private int px(int dp) {
        // The int cast truncates: at density 1.5, 8 dp gives 12 px.
        return (int) (dp * app.getResources().getDisplayMetrics().density);
    }

    @Test
    public void placedWidgetShowsEngineIconAndSettingsBackgroundAndTapOpensSearch() {
        prefs.edit().putInt("horizontal_padding_widget", 8).commit();
        placeWidget();
        assertEquals(10, iconSize());
        View bar = widget().findViewById(R.id.widget_RL);
        // The padding setting of 8 dp reaches the bar's left padding.
        assertEquals(px(8), bar.getPaddingLeft());
        // the background is drawn for the widget's width (250 dp * 1.12) less the padding
        ImageView background = widget().findViewById(R.id.widget_bg);
        // At density 1, for example, 250 * 1.12 = 280, less 2 * 8 gives 264 px.
        assertEquals((int) (px(250) * 1.12) - 2 * px(8), background.getDrawable().getIntrinsicWidth());

        // Tapping the bar opens MainActivity.
        bar.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void engineChosenOnMainScreenReachesWidget() {
        placeWidget();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Tapping the engine icon shows the engine list; the loop finds the Beta row by its label,
        // and choosing it should send the 20 px icon to the widget.
        main.findViewById(R.id.search_engineIV).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.contentTv);
            if (label != null && label.getText().toString().equals("Beta")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.findViewById(R.id.contentContainerRl).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(20, iconSize());
    }

    /** A launcher rebuilds the widget from each full update, as the host does here once told to. */
    @Test
    public void iconUpdateAndUnforcedUpdateKeepTheBackground() {
        // Every update now rebuilds the views from scratch, so an update that left out the
        // background would show here as a change of width.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        placeWidget();
        int width = ((ImageView) widget().findViewById(R.id.widget_bg)).getDrawable().getIntrinsicWidth();
        // what MainActivity sends when another engine is chosen
        app.sendBroadcast(new Intent("com.evrorio.searchEVO.appwidget.action.UPDATE_ICON").setComponent(provider));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The icon update keeps the current engine, Alpha, at 10 px.
        assertEquals(10, iconSize());
        assertEquals(width, ((ImageView) widget().findViewById(R.id.widget_bg)).getDrawable().getIntrinsicWidth());
        // the system's update after a restart: same width, not forced
        placeWidget();
        assertEquals(width, ((ImageView) widget().findViewById(R.id.widget_bg)).getDrawable().getIntrinsicWidth());
    }

    /** The settings page's "update widget" sends the same forced update (SettingsTest). */
    @Test
    public void themeChangeAtStartRedrawsWidget() {
        placeWidget();
        // Padding changes to 4 dp and the stored dark-mode flag is set to true, so MainActivity
        // meets a theme change at start.
        prefs.edit().putInt("horizontal_padding_widget", 4).putBoolean("last_is_dark_mode", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The new padding appears only if starting MainActivity redrew the widget.
        assertEquals(px(4), widget().findViewById(R.id.widget_RL).getPaddingLeft());
    }
}
