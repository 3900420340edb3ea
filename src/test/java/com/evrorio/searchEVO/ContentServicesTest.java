/*
 * Drives the accessibility service, the assist services and the quick-settings tiles inside
 * Robolectric, and checks which screens they open and what text they deliver. The accessibility
 * test reuses one service instance for three steps: typing a query into another app's search
 * field, reporting window classes to the class-name picker, and sending the current window's text
 * to ScreenContentActivity. The assist test first checks the prompt shown when the app is not the
 * assistant. It then marks AssistService ready, hands a captured view tree to a session, and
 * checks that closing the content screen also finishes the session.
 */
package com.evrorio.searchEVO;

import static com.evrorio.searchEVO.host.ContentHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.service.quicksettings.Tile;
import android.service.voice.VoiceInteractionSession;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;
import com.evrorio.searchEVO.Assist.AssistService;
import com.evrorio.searchEVO.Assist.AssistSessionService;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.Settings.DialogActivity;
import com.evrorio.searchEVO.service.MainTileService;
import com.evrorio.searchEVO.service.ScreenContentTileService;
import com.evrorio.searchEVO.service.TranslationTileService;
import com.lzf.easyfloat.EasyFloat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.Set;
import java.util.HashSet;

import app.db.SearchEModel;

@RunWith(RobolectricTestRunner.class)
public class ContentServicesTest {
    @Test
    public void accessibilityBroadcastsInjectCollectAndScreenContent() {
        // One service instance serves all three steps, so the root window set on its shadow stays
        // in effect until it is replaced below.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        // INJECT: an engine run in its own app opens the app's search page and types the query there
        PackageInfo engineApp = new PackageInfo();
        // A fake installed package whose single exported activity is the search page, so the
        // package manager can resolve the engine's package and class when the shortcut opens it.
        engineApp.packageName = "com.example.engine";
        engineApp.applicationInfo = new ApplicationInfo();
        engineApp.applicationInfo.packageName = engineApp.packageName;
        engineApp.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        ActivityInfo page = new ActivityInfo();
        page.packageName = engineApp.packageName;
        page.name = "com.example.engine.SearchActivity";
        page.exported = true;
        page.applicationInfo = engineApp.applicationInfo;
        engineApp.activities = new ActivityInfo[]{page};
        shadowOf(app().getPackageManager()).installPackage(engineApp);
        // With package and class name set, openShortcut is expected to start page.name, as
        // nextStarted checks, rather than follow the %s URL.
        SearchEModel engine = new SearchEModel("Engine", "engine://search?q=%s");
        engine.setPkgName(engineApp.packageName);
        engine.setClassName(page.name);
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        main.searchController.openShortcut("北京", engine);
        idle(300);
        nextStarted(page.name);
        AccessibilityNodeInfo field = node("android.widget.EditText", "", 0, 40, 320, 80);
        // This listener copies the ACTION_SET_TEXT argument into the node and reports success, so
        // the final assertion can read what the service typed.
        shadowOf(field).setOnPerformActionListener((action, args) -> {
            field.setText(args.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
            return true;
        });
        // The active window holds only the empty edit field as its child.
        shadowOf(service).setRootInActiveWindow(node("android.widget.FrameLayout", null, 0, 0, 320, 470, field));
        // The event names the search page's class, and the 300 ms idle lets posted work of the
        // service run before the text is checked.
        service.onAccessibilityEvent(windowChanged(page.name));
        idle(300);
        assertEquals("北京", field.getText().toString());

        // COLLECT: the class-name picker of the engine editor shows each window's class
        ShadowSettings.setCanDrawOverlays(true);
        SearchAddActivity add = launch(SearchAddActivity.class, new Intent(app(), SearchAddActivity.class));
        add.findViewById(R.id.collectClassNameIV).performClick();
        idle(300);
        // The assertion expects the picker to still show the activity class after the later
        // FrameLayout event.
        service.onAccessibilityEvent(windowChanged(page.name));
        service.onAccessibilityEvent(windowChanged("android.widget.FrameLayout"));
        View picker = EasyFloat.getFloatView("collectClassName");
        assertEquals(page.name, ((TextView) picker.findViewById(R.id.floatWindowTV)).getText().toString());
        // Dismissing the float and idling keeps the overlay from lingering into the next step.
        EasyFloat.dismiss("collectClassName");
        idle(20);

        // SCREEN_CONTENT: with no window change the text of the current window opens after 1 s
        shadowOf(service).setRootInActiveWindow(node("android.widget.FrameLayout", null, 0, 0, 320, 470,
                node("android.widget.TextView", "Hello", 10, 100, 300, 140)));
        // setPackage keeps the broadcast inside this app.
        app().sendBroadcast(new Intent("com.evrorio.searchEVO.accessibility.action.SCREEN_CONTENT").setPackage(app().getPackageName()));
        idle(1000);
        ScreenContentActivity sc = launch(ScreenContentActivity.class, nextStarted(ScreenContentActivity.class));
        assertEquals(List.of("Hello"), blocks(sc.contentLayout));
    }

    @Test
    public void assistSessionShowsTheScreensTextAndEndsWithIt() {
        // not the device's assistant yet: the assist way leads to the settings prompt
        launch(ScreenContentActivity.class, new Intent(app(), ScreenContentActivity.class));
        idle(150);
        // Before AssistService reports ready, opening the content screen leads to DialogActivity
        // with type assist.
        assertEquals("assist", nextStarted(DialogActivity.class).getStringExtra("type"));

        AssistService assistant = Robolectric.setupService(AssistService.class);
        // The finally block shuts the assistant down so its ready state does not reach other
        // tests.
        assistant.onReady();
        try {
            ScreenContentActivity asking = launch(ScreenContentActivity.class, new Intent(app(), ScreenContentActivity.class));
            idle(150);
            // A recorded session bundle shows the content screen asked the assistant for a
            // session, and the screen then finishes itself.
            assertNotNull(shadowOf(assistant).getLastSessionBundle());
            assertTrue(asking.isFinishing());
            VoiceInteractionSession session = Robolectric.setupService(AssistSessionService.class).onNewSession(new Bundle());
            // create drives the session's onCreate before assist data is handed over.
            shadowOf(session).create();
            // A separate activity with two TextViews in a vertical column supplies the view tree
            // that AssistStructure captures.
            Activity other = Robolectric.buildActivity(Activity.class).setup().get();
            LinearLayout column = new LinearLayout(other);
            column.setOrientation(LinearLayout.VERTICAL);
            for (String text : new String[]{"Hello", "搜索"}) {
                TextView view = new TextView(other);
                view.setText(text);
                column.addView(view);
            }
            other.setContentView(column);
            idle(50);
            session.onHandleAssist(new Bundle(), new AssistStructure(other, false, 0), null);
            ScreenContentActivity sc = launch(ScreenContentActivity.class, nextStarted(ScreenContentActivity.class));
            // Compared as sets, because only which texts appear is checked, not their order.
            assertEquals(Set.of("Hello", "搜索"), new HashSet<>(blocks(sc.contentLayout)));
            // Leaving the content screen with back must also finish the session.
            sc.onBackPressed();
            assertTrue(shadowOf(session).isFinishing());
        } finally {
            assistant.onShutdown();
        }
    }

    @Test
    public void tilesOpenSearchScreenContentAndTranslation() {
        MainTileService main = Robolectric.setupService(MainTileService.class);
        main.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, main.getQsTile().getState());
        main.onClick();
        // The main tile opens MainActivity with a data URI whose path is /search.
        assertEquals("/search", nextStarted(MainActivity.class).getData().getPath());
        Robolectric.setupService(ScreenContentTileService.class).onClick();
        nextStarted(ScreenContentActivity.class);
        Robolectric.setupService(TranslationTileService.class).onClick();
        // The translation tile goes through ActionProxyActivity, and only launching that proxy
        // starts ScreenContentActivity.
        launch(ActionProxyActivity.class, nextStarted(ActionProxyActivity.class));
        nextStarted(ScreenContentActivity.class);
    }
}
