/*
 * A single fresh-install test that opens MainActivity from the launcher intent and checks the
 * first screen. It expects the default engine icon and hint, a list of five items, a visible quick
 * view and a WelcomeActivity started for a result with request code 300. Stores are reset before
 * the test by SettingsHost.freshStores.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.evrorio.searchEVO.MsgActivity.WelcomeActivity;
import com.evrorio.searchEVO.host.SettingsHost;

@RunWith(RobolectricTestRunner.class)
public class MainScreenStartTest {
    @Before
    public void freshInstall() {
        SettingsHost.freshStores();
    }

    @Test
    public void launcherIntentShowsSearchScreenAndStartsWelcome() {
        // The launcher intent is resolved from the package manager, so this also checks that the
        // manifest routes the launcher to MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Work the activity posted during setup runs before the views are read.
        ShadowLooper.idleMainLooper();

        assertNotNull(((ImageView) activity.findViewById(R.id.search_engineIV)).getDrawable());
        assertEquals("Search with Bing", ((TextView) activity.findViewById(R.id.search_box)).getHint().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the 35 dp spacer header and the four seeded tip pins
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quickView).getVisibility());

        // The welcome screen is started for a result, so it shows up in the for-result queue, not
        // as a plain start.
        ShadowActivity.IntentForResult welcome = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
        assertEquals(300, welcome.requestCode);
        // getBoolean defaults to true, so this passes whether showWelcome is still unset or
        // explicitly true. It fails only if the launch wrote false.
        assertTrue(activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("showWelcome", true));
    }
}
