/*
 * Tests the main settings host and each of its preference pages by clicking preference keys
 * through SettingsHost and checking what follows. That can be a stored value, a started intent, a
 * permission request, a broadcast, or how MainActivity behaves when started again. Pages are
 * opened with page and replace one another inside SettingsActivity, and back returns to
 * SettingsFragment. freshStores runs before every test. The night-mode test sets a process-wide
 * AppCompatDelegate mode and resets it at the end, so tests that run after it see the default
 * again.
 */
package com.evrorio.searchEVO;

import static com.evrorio.searchEVO.host.SettingsHost.andWait;
import static com.evrorio.searchEVO.host.SettingsHost.choose;
import static com.evrorio.searchEVO.host.SettingsHost.click;
import static com.evrorio.searchEVO.host.SettingsHost.current;
import static com.evrorio.searchEVO.host.SettingsHost.install;
import static com.evrorio.searchEVO.host.SettingsHost.open;
import static com.evrorio.searchEVO.host.SettingsHost.page;
import static com.evrorio.searchEVO.host.SettingsHost.row;
import static com.evrorio.searchEVO.host.SettingsHost.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.MsgActivity.AboutActivity;
import com.evrorio.searchEVO.Settings.AuthorityFragment;
import com.evrorio.searchEVO.Settings.ChangeSuggestionOrderActivity;
import com.evrorio.searchEVO.Settings.ChooseAPPActivity;
import com.evrorio.searchEVO.Settings.FreeFormActivity;
import com.evrorio.searchEVO.Settings.FunctionFragment;
import com.evrorio.searchEVO.Settings.HideAPPActivity;
import com.evrorio.searchEVO.Settings.SettingsActivity;
import com.evrorio.searchEVO.Settings.UIFragment;
import com.evrorio.searchEVO.Settings.WidgetFragment;
import com.evrorio.searchEVO.Widget.WidgetProviderBase;
import com.evrorio.searchEVO.host.RowsHost;
import com.evrorio.searchEVO.host.SettingsHost;
import com.evrorio.searchEVO.settings.BackupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.ShortcutModel;
import app.model.ItemType;
import device.BlurUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        SettingsHost.freshStores();
    }

    @Test
    public void menuOpensHostWhosePagesReplaceEachOtherWithTheirTitles() {
        // Opens the main screen the way the launcher does, from the package's launch intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.buttonRight1).performClick();
        // Pressing buttonRight1 and then buttonRight8 is the menu path that starts
        // SettingsActivity.
        main.findViewById(R.id.buttonRight8).performClick();
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class, started(main, SettingsActivity.class)).setup().get();
        TextView title = host.findViewById(R.id.label_1);

        // Each row holds a preference key on the home page, the fragment it opens and the title
        // the host should show.
        Object[][] pages = {{"preferencesUI", UIFragment.class, "Appearance"}, {"preferencesFunction", FunctionFragment.class, "Functions"},
                {"preferencesAuthority", AuthorityFragment.class, "Permissions"}, {"preferencesWidget", WidgetFragment.class, "Widget"},
                {"preferencesBackupPage", BackupFragment.class, app.getString(R.string.settings_item_backup_title)}};
        for (Object[] entry : pages) {
            assertEquals(entry[1], page(host, (String) entry[0]).getClass());
            assertEquals(entry[2], title.getText().toString());
            // Back pops the page, and the idle lets the fragment transaction finish before the
            // home fragment and its title are checked.
            host.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(current(host) instanceof SettingsActivity.SettingsFragment);
            assertEquals("Settings", title.getText().toString());
        }
    }

    @Test
    public void mainScreenSettingsSetOnTheirPagesShowOnTheNextStart() {
        RowsHost.install("com.example.notes", "Notes");
        MainActivity first = RowsHost.open();
        first.findViewById(R.id.buttonRight1).performClick();
        first.findViewById(R.id.buttonRight8).performClick();
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class, started(first, SettingsActivity.class)).setup().get();
        PreferenceFragmentCompat ui = page(host, "preferencesUI");
        click(ui, "showCommonlyAPP");
        click(ui, "showQuickViewURL");
        RecyclerView list = ui.getListView();
        // The seek bar is found through the row at the adapter position of quick_search_lines_num.
        SeekBar lines = row(list, ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition("quick_search_lines_num")).findViewById(androidx.preference.R.id.seekbar);
        // One right-key press moves the slider one step up. The restarted screen shows this as two
        // search engine views.
        lines.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Value 2 is the choice the restarted screen applies as MODE_NIGHT_YES.
        choose(ui, "themeChangeMode", "2");
        host.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // With openFirstItem on, pressing Enter on the restarted screen launches the top result.
        click(page(host, "preferencesFunction"), "openFirstItem");

        // Started again it applies the night mode, which recreates the open screens as on a device.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class, first.getIntent()).create();
        // Idles after create so the recreation caused by the night mode runs before the screen is
        // started.
        ShadowLooper.idleMainLooper();
        MainActivity main = next.start().resume().visible().get();
        // Waits until the apps section has loaded, so the rows and the search for Notes see the
        // installed app.
        RowsHost.waitFor(() -> main.dataStore.loadedSections[ItemType.APPS.ordinal()]);
        assertEquals(View.VISIBLE, main.quickView.secondaryAppRow.getVisibility());
        assertEquals(View.VISIBLE, main.quickView.urlRow.getVisibility());
        assertEquals(2, main.quickView.searchEngineRow.engineViews.size());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        RowsHost.type(main, "Notes");
        main.searchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("com.example.notes", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // The night mode is global to the process, so it is reset to keep later tests unaffected.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void homeKeysOpenAboutReadmeBackupAndRestoreThePickedFile() {
        SettingsActivity host = open();
        click(current(host), "about");
        started(host, AboutActivity.class);
        click(current(host), "readme");
        Intent readme = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, readme.getAction());
        assertEquals("https://docs.example/", readme.getDataString());
        click(current(host), "backup");
        // Backup starts BackupActivity with no data URI. Restore, below, passes the picked file as
        // the data.
        assertEquals(null, started(host, BackupActivity.class).getData());

        click(current(host), "restore");
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri file = Uri.parse("content://docs/backup.searchevo");
        // The host forwards the picked document's URI to BackupActivity.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        ShadowLooper.idleMainLooper();
        assertEquals(file, started(host, BackupActivity.class).getData());
    }

    @Test
    public void rebuildIndexScansTheAppsAgainAndKeepsOnlyUserShortcuts() throws Exception {
        install("com.example.notes", "Notes", Intent.ACTION_MAIN);
        AppRecordStore apps = AppRecordStore.getApkStore(app);
        // An indexed app that is not installed. A rebuild must drop it.
        apps.dao.create(new AppEntry("Gone", "com.example.gone"));
        AppRecordStore tags = SettingsHost.seedShortcuts();

        SettingsActivity host = open();
        // andWait lets the scan that the rebuild starts finish before the stores are read.
        andWait(() -> click(current(host), "rebuild_index"));

        List<String> names = new ArrayList<>();
        for (Object shortcut : tags.listAll()) names.add(((ShortcutModel) shortcut).getName());
        // Of the seeded shortcuts, only the user-made one, Mine, survives the rebuild.
        assertEquals(List.of("Mine"), names);
        assertTrue(apps.findByPkgName("com.example.gone").isEmpty());
        assertEquals("Notes", apps.findByPkgName("com.example.notes").get(0).getName());
    }

    @Test
    public void uiPageKeysOpenTheirScreensStoreTheIconPackAndApplyLanguage() {
        // Declaring the launcher themes action makes the app show up as an icon pack.
        install("com.example.pack", "Pack", "org.adw.launcher.THEMES");
        SettingsActivity host = open();
        PreferenceFragmentCompat ui = page(host, "preferencesUI");
        click(ui, "ChangeSuggestionOrder");
        started(host, ChangeSuggestionOrderActivity.class);
        click(ui, "hide_APP");
        started(host, HideAPPActivity.class);
        click(ui, "manage_shortcut");
        // manage_shortcut opens the app chooser in shortcut mode through the isShortcut extra.
        assertTrue(started(host, ChooseAPPActivity.class).getBooleanExtra("isShortcut", false));

        click(ui, "global_icon_pack");
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The chooser is built from the intent the host started for result, so it lists only icon
        // packs.
        ChooseAPPActivity chooser = Robolectric.buildActivity(ChooseAPPActivity.class, pick.intent).setup().get();
        assertEquals(List.of("com.example.pack"), chooser.adapter.getData());
        row(chooser.findViewById(R.id.recycler_view), 0).findViewById(R.id.contentContainerRl).performClick();
        // The chooser's result code and intent are handed back by hand, since the activity it
        // returns to is not run by the test.
        shadowOf(host).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.pack", prefs.getString("global_icon_pack", ""));

        // The blur switch is enabled only where BlurUtils reports blur as supported.
        assertEquals(BlurUtils.isBlurSupported(host.getWindowManager()), ui.findPreference("enable_window_bg_blur").isEnabled());
        choose(ui, "ChangeApplicationLocales", "en");
        // Picking a language applies it through AppCompatDelegate's application locales.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void functionPageModesOpenKeyDialogsThatSaveWhatTheReadersUse() {
        PreferenceFragmentCompat fn = page(open(), "preferencesFunction");
        // Choosing a mode that needs keys opens a dialog, and fillAndSave fills it and saves. The
        // last choice, xf, is the mode left stored.
        choose(fn, "screenContent_mode", "baidu");
        fillAndSave("ak", "sk");
        choose(fn, "screenContent_mode", "xf");
        fillAndSave("id", "key");
        choose(fn, "participle_mode", "baidu");
        fillAndSave("pk", "ps");

        assertEquals("xf", prefs.getString("screenContent_mode", ""));
        assertEquals("ak/sk", prefs.getString("ocr_api_baidu_apiKey", "") + "/" + prefs.getString("ocr_api_baidu_secretKye", ""));
        assertEquals("id/key", prefs.getString("ocr_api_xf_appId", "") + "/" + prefs.getString("ocr_api_xf_appKey", ""));
        assertEquals("pk/ps", prefs.getString("participle_api_baidu_apiKey", "") + "/" + prefs.getString("participle_api_baidu_secretKye", ""));
        assertEquals("baidu", prefs.getString("participle_mode", ""));
    }

    private static void fillAndSave(String first, String second) {
        // The mode choice just made has shown this dialog, so it is the latest one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.api_input_arg1)).setText(first);
        ((TextView) dialog.findViewById(R.id.api_input_arg2)).setText(second);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so that what the positive button posted has run before the preferences are read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void functionPageListsBrowsersAsksForThawPermissionOpensSmallWindowsAndCopiesAdbCommand() {
        install("com.example.browser", "Browser", Intent.ACTION_VIEW);
        SettingsActivity host = open();
        PreferenceFragmentCompat fn = page(host, "preferencesFunction");
        // The entry values start with an empty value, followed by each app that handles
        // ACTION_VIEW.
        assertArrayEquals(new CharSequence[]{"", "com.example.browser"}, ((ListPreference) fn.findPreference("default_browser")).getEntryValues());

        choose(fn, "thaw_mode", "ice");
        assertEquals("ice", prefs.getString("thaw_mode", ""));
        // Choosing the ice thaw mode asks for the permission named by that SDK.
        assertArrayEquals(new String[]{"com.catchingnow.icebox.SDK"}, shadowOf(host).getLastRequestedPermission().requestedPermissions);

        click(fn, "freeFormSettings");
        FreeFormActivity freeForm = Robolectric.buildActivity(FreeFormActivity.class, started(host, FreeFormActivity.class)).setup().get();
        freeForm.enableSwitch.performClick();
        // A width of 50 gives a window half as wide as the real display, as computeBounds shows
        // below.
        freeForm.widthSeek.setProgress(50);
        assertTrue(prefs.getBoolean("freeForm_enable", false));
        Point screen = new Point();
        freeForm.getWindowManager().getDefaultDisplay().getRealSize(screen);
        assertEquals(screen.x / 2, FreeFormActivity.FreeFormBounds.computeBounds(app, null, false).width());

        click(fn, "settings_adbCommand");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The command grants WRITE_SECURE_SETTINGS to this package and is copied to the clipboard.
        assertEquals("adb shell pm grant com.evrorio.searchEVO android.permission.WRITE_SECURE_SETTINGS",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A slider redraws the preview card as tall as the window it previews. */
    @Test
    public void freeFormPreviewIsAsTallAsTheWindow() {
        ActivityController<FreeFormActivity> screen = Robolectric.buildActivity(FreeFormActivity.class).setup();
        FreeFormActivity freeForm = screen.get();
        freeForm.heightSeek.setProgress(60);
        ShadowLooper.idleMainLooper();
        // computeBounds with true gives the window that the height slider now describes.
        Rect window = FreeFormActivity.FreeFormBounds.computeBounds(app, null, true);
        assertTrue(freeForm.statusBarHeight > 0);
        assertEquals(window.height(), freeForm.previewParams.height);
        // The preview's top margin is the window's top minus the status bar height, which is why
        // the status bar height must be positive.
        assertEquals(window.top - freeForm.statusBarHeight, freeForm.previewParams.topMargin);
        // The activity is taken through pause, stop and destroy so its teardown runs too.
        screen.pause().stop().destroy();
    }

    @Test
    public void authoritySwitchesMirrorPermissionsAndAskForThemOrOpenTheSettingsPage() {
        // Contacts and overlay are granted before the page opens, so their switches start checked
        // and camera does not.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity host = open();
        PreferenceFragmentCompat auth = page(host, "preferencesAuthority");
        assertTrue(checked(auth, "authorityContact"));
        assertTrue(checked(auth, "authorityOverlayDisplay"));
        assertFalse(checked(auth, "authorityCamera"));

        click(auth, "authorityCamera");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by hand. The switch becomes checked once the page
        // re-reads the now-granted permission.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(checked(auth, "authorityCamera"));

        // For each key, a click opens the system settings screen with the paired action.
        String[][] opens = {{"authorityContact", Settings.ACTION_APPLICATION_DETAILS_SETTINGS},
                {"authorityOverlayDisplay", Settings.ACTION_MANAGE_OVERLAY_PERMISSION},
                {"authorityAssist", Settings.ACTION_VOICE_INPUT_SETTINGS}, {"authorityAccessibility", Settings.ACTION_ACCESSIBILITY_SETTINGS}};
        for (String[] entry : opens) {
            click(auth, entry[0]);
            assertEquals(entry[1], shadowOf(host).getNextStartedActivity().getAction());
        }
    }

    private static boolean checked(PreferenceFragmentCompat page, String key) {
        // Every authority switch is a TwoStatePreference, so its checked state is read directly.
        return ((TwoStatePreference) page.findPreference(key)).isChecked();
    }

    @Test
    public void widgetPageUpdatesThePlacedWidgets() {
        // Places one widget of the app's provider, so the update broadcast should name exactly
        // this id.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProviderBase.class, R.layout.widget_base);
        click(page(open(), "preferencesWidget"), "update_widget");
        // The last broadcast sent is the one the click produced.
        Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        // force marks the broadcast as a forced update, and the ids list the placed widgets.
        assertTrue(update.getBooleanExtra("force", false));
        assertArrayEquals(new int[]{id}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
