/*
 * Tests three system entry points under Robolectric: the boot broadcast that indexes installed
 * apps, the launcher's create-shortcut flow through the action picker and free-form choice to an
 * action proxy link, and shortcut parsing for an app whose APK path does not exist. RowsHost.reset
 * runs before each test and RowsHost.install registers an installed package. The boot test polls
 * the app store because indexing runs off the main thread, while the shortcut test chains activity
 * results by hand from one built activity to the next.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.Settings.ShortcutsCreateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.evrorio.searchEVO.host.RowsHost;

import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.SearchEModel;
import app.shortcut.ShortcutParser;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BootShortcutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        RowsHost.reset();
    }

    @Test
    public void bootCompletedBringsAppIndexInLineWithInstalledApps() throws Exception {
        RowsHost.install("org.example.notes", "Notes");
        // The broadcast is sent here; the indexing it starts then runs on another thread.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        AppRecordStore apps = AppRecordStore.getApkStore(app);
        // the boot task runs on its own thread
        for (int i = 0; i < 100 && apps.findByPkgName("org.example.notes").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Polling stops after about five seconds; if the app was never indexed, get(0) throws
        // instead of the assertion failing.
        AppEntry found = apps.findByPkgName("org.example.notes").get(0);
        assertEquals("Notes", found.getName());
    }

    /**
     * Depth-first search of a view tree for the first ListView, used to reach the list inside the
     * free-form dialog; returns null when there is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void createShortcutReturnsActionProxyIntentThatRunsTheAction() {
        AppRecordStore engines = AppRecordStore.getSearchStore(app);
        engines.saveSearch(new SearchEModel("Gamma", "https://g.example/?q=%s"));
        // The engine's stored id, which the action proxy must later write to curSearchEng.
        int gamma = ((SearchEModel) engines.listAll().get(0)).getId();
        // With free form enabled, the shortcut flow asks how a search window opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("freeForm_enable", true).commit();

        // the launcher's request
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // The manifest must route the launcher's create-shortcut intent to
        // ShortcutsCreateActivity.
        ResolveInfo creator = app.getPackageManager().resolveActivity(create, 0);
        assertEquals(ShortcutsCreateActivity.class.getName(), creator.activityInfo.name);
        ShortcutsCreateActivity activity = Robolectric.buildActivity(ShortcutsCreateActivity.class, create).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker must be asked for with request code 505.
        assertEquals(505, pick.requestCode);
        ExternalCallActivity picker = Robolectric.buildActivity(ExternalCallActivity.class, pick.intent).setup().get();
        ListView actions = picker.findViewById(R.id.external_call_list);
        // The last entry whose label contains Gamma wins; index stays -1 if none does.
        int index = -1;
        for (int i = 0; i < picker.entries.size(); i++) {
            if (picker.entries.get(i).label.contains("Gamma")) index = i;
        }
        shadowOf(actions).performItemClick(index);
        // The picker's result code and intent are handed back to the create activity by hand, as
        // the system would.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        // a search opens a window: the free-form choice; the third row is the small window
        Dialog choice = ShadowDialog.getLatestDialog();
        shadowOf(list(choice.getWindow().getDecorView())).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The shortcut intent is carried in EXTRA_SHORTCUT_INTENT of the result.
        Intent shortcut = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Uri uri = shortcut.getData();
        // Scheme, host and path are compared without the query, whose event and freeForm
        // parameters are checked separately.
        assertEquals("searchevo://main/actionProxy", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        assertEquals("SEARCH", uri.getQueryParameter("event"));
        assertEquals("FREEFORM", uri.getQueryParameter("freeForm"));

        // the launcher starts it: the action proxy opens the search screen with that engine
        ResolveInfo handler = app.getPackageManager().resolveActivity(shortcut, 0);
        // The manifest must route this link to ActionProxyActivity.
        assertEquals(ActionProxyActivity.class.getName(), handler.activityInfo.name);
        Activity proxy = Robolectric.buildActivity(ActionProxyActivity.class, shortcut).setup().get();
        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Running the proxy has switched the current engine to Gamma by the time MainActivity is
        // started.
        assertEquals(gamma, PreferenceManager.getDefaultSharedPreferences(app).getInt("curSearchEng", 0));
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void shortcutsOfAnAppWhoseApkCannotBeReadAreNotLookedFor() throws Exception {
        RowsHost.install("org.example.notes", "Notes");
        PackageInfo info = app.getPackageManager().getPackageInfo("org.example.notes", 0);
        // Points the package at an APK file that does not exist in the cache folder.
        info.applicationInfo.sourceDir = new File(app.getCacheDir(), "gone.apk").getPath();
        ShortcutParser parser = new ShortcutParser(app.getPackageManager(), info, AppRecordStore.getApkStore(app));
        parser.findShortcutResource();
        // No shortcut resource is recorded when the APK cannot be opened.
        assertNull(parser.shortcutResource);
    }
}
