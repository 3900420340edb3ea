/*
 * Drives the backup and restore flows end to end under Robolectric. Each test seeds engines, a
 * function, icon files and pins through seed, and captures them with snapshot as comparable
 * strings. It then runs a backup through the settings page, BackupActivity or a WebDAV server,
 * wipes the install with reinstall, restores, and compares snapshots. The nested Docs provider
 * serves files from a per-test temporary folder, so a picked document is just a content URI built
 * by doc. Helpers read the last opened SettingsActivity from the settings field, and answerPicker,
 * confirm and waitForToast are called after the action that starts a picker, dialog or background
 * task.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.Settings.SettingsActivity;
import com.evrorio.searchEVO.Settings.WebDavConfigActivity;
import com.evrorio.searchEVO.host.SettingsHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.appmanager.FileUtil;
import app.db.AppRecordStore;
import app.db.ClipModel;
import app.db.FunctionModel;
import app.db.SearchDbHelper;
import app.db.SearchEModel;
import localserver.WebDavServer;

/**
 * Backup and restore: the settings page's document backup (.evoBak) and restore, BackupActivity's
 * zip in Documents and its confirmation dialog, and WebDAV against the local stand-in server. A
 * "fresh install" is the same test after the app's database, files and preferences are wiped.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Gives each test a new temporary root; the docs folder and the WebDAV folder are created
     * under it and removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Static because the provider instance Robolectric creates has no reference to the test
     * object; setUp points it at a new folder before every test, so Docs reads and writes in the
     * folder of the running test.
     */
    private static File docs;
    /**
     * Replaced by home on every navigation; answerPicker and SettingsHost.started read their
     * requests from whichever settings activity was opened last.
     */
    private SettingsActivity settings;

    /** The user's documents (also as MediaStore's Documents), handed out as content://docs/NAME. */
    public static class Docs extends ContentProvider {
        /**
         * When true, openFile rejects only the exact mode "w", so any other write mode still opens
         * the file; this is how the retry path of a backup is reached.
         */
        static boolean plainWriteRefused;
        /**
         * Last values passed to insert, read by the MediaStore test to check the relative path and
         * display name BackupActivity chose.
         */
        static ContentValues inserted;
        /** When set, opening a document waits for it: a slow backup. */
        static volatile CountDownLatch slow;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (plainWriteRefused && mode.equals("w")) throw new FileNotFoundException("mode w");
            // Reads the volatile field once, so the null check and the wait always use the same
            // latch even if a test clears the field meanwhile.
            CountDownLatch gate = slow;
            if (gate != null) {
                try {
                    // Waits at most ten seconds and then opens the file anyway, so a latch that is
                    // never released slows a test but cannot hang it.
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new FileNotFoundException("interrupted");
                }
            }
            // Every URI maps to a file of the same name directly in docs, whatever its authority,
            // so documents inserted through the MediaStore authority land beside picked ones.
            return ParcelFileDescriptor.open(new File(docs, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Records the values and hands back a docs URI named after DISPLAY_NAME, so the app then
         * writes its backup into docs through openFile.
         */
        @Override public Uri insert(Uri uri, ContentValues v) {
            inserted = v;
            return doc(v.getAsString(OpenableColumns.DISPLAY_NAME));
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        docs = tmp.newFolder("docs");
        // Static flags survive between tests, so each is reset before the provider is registered
        // again.
        Docs.plainWriteRefused = false;
        Docs.inserted = null;
        Docs.slow = null;
        Robolectric.setupContentProvider(Docs.class, "docs");
        SettingsHost.freshStores();
    }

    @Test
    public void pageBacksUpToPickedDocumentAndRestoresItOnAFreshInstall() throws Exception {
        // The seeded state that the final successful restore must reproduce exactly.
        List<String> before = seed();
        SettingsHost.click(openBackupPage(), "preferencesBackup");
        // No document is picked here: the create intent is kept so its suggested title, the
        // backup's file name, can be read and then answered by hand.
        Intent create = answerPicker(Intent.ACTION_CREATE_DOCUMENT, null);
        String name = create.getStringExtra(Intent.EXTRA_TITLE);
        assertTrue(name, name.endsWith(".evoBak"));
        shadowOf(settings).receiveResult(create, Activity.RESULT_OK, new Intent().setData(doc(name)));
        waitForToast(R.string.toast_backupFragment_backup_sucess);

        reinstall();
        // The same archive bytes under a .txt name; the restore from it must fail and leave the
        // fresh install as it was, while the same bytes under the real name succeed below.
        Files.write(new File(docs, "notes.txt").toPath(), Files.readAllBytes(new File(docs, name).toPath()));
        List<String> fresh = snapshot();
        // home is opened again each time, replacing settings, so the picker request is looked for
        // on the new activity.
        SettingsHost.click(openBackupPage(), "preferencesRestore");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, doc("notes.txt"));
        waitForToast(R.string.toast_backupFragment_restore_fail);
        assertEquals(fresh, snapshot());

        SettingsHost.click(openBackupPage(), "preferencesRestore");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, doc(name));
        waitForToast(R.string.toast_backupFragment_restore_sucess);
        assertEquals(before, snapshot());
        assertEquals(Uri.parse("searchevo://main/search"), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void backupRetriesThroughATruncatingDescriptorWhenPlainWriteIsRefused() throws Exception {
        // Only mode "w" is refused, so the first write attempt fails and success must come from a
        // second open with another mode; the distinct second-success toast shows that path ran.
        Docs.plainWriteRefused = true;
        seed();
        SettingsHost.click(openBackupPage(), "preferencesBackup");
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, doc("b.evoBak"));
        waitForToast(R.string.toast_backupFragment_backup_second_sucess);
        // The written document is a readable zip holding info.json, so the retry wrote a complete
        // archive.
        try (ZipFile zip = new ZipFile(new File(docs, "b.evoBak"))) {
            assertNotNull(zip.getEntry("info.json"));
        }
    }

    /** Leaving the page while a slow backup runs still ends in its toast, with no crash. */
    @Test
    public void leavingThePageDuringASlowBackupStillShowsItsOutcome() throws Exception {
        seed();
        // Collects exceptions from any thread, including background work, instead of letting them
        // end the run; the previous handler is restored in finally.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Held closed so openFile blocks, keeping the backup in flight while the page is left.
            Docs.slow = new CountDownLatch(1);
            PreferenceFragmentCompat page = openBackupPage();
            SettingsHost.click(page, "preferencesBackup");
            answerPicker(Intent.ACTION_CREATE_DOCUMENT, doc("slow.evoBak"));
            settings.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
            // The back press has popped the backup page, so the fragment is gone before the backup
            // can finish.
            assertFalse(page.isAdded());
            Docs.slow.countDown();
            waitForToast(R.string.toast_backupFragment_backup_sucess);
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // Cleared here as well as in setUp so a failed assertion cannot leave openFile
            // waiting.
            Docs.slow = null;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void backupActivityWritesZipToDocumentsAndRestoresOnlyAfterConfirmation() throws Exception {
        List<String> before = seed();
        // Registers Docs under the MediaStore authority too, so BackupActivity's insert into
        // Documents is captured in inserted and its bytes land in docs.
        Robolectric.setupContentProvider(Docs.class, MediaStore.AUTHORITY);
        SettingsHost.click(home(), "backup");
        // BackupActivity is built from the intent the settings activity actually started; the
        // success toast is already checked right after setup returns.
        Activity backup = Robolectric.buildActivity(BackupActivity.class, SettingsHost.started(settings, BackupActivity.class)).setup().get();
        assertEquals(app.getString(R.string.toast_backup_success), ShadowToast.getTextOfLatestToast());
        assertTrue(backup.isFinishing());
        assertEquals("Documents", Docs.inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String name = Docs.inserted.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The name is searchEVO-, digits, then .searchevo, e.g. searchEVO-12345.searchevo.
        assertTrue(name, name.matches("searchEVO-\\d+\\.searchevo"));
        // notes.zip holds the same bytes under another name; its restore below must still fail.
        Files.copy(new File(docs, name).toPath(), new File(docs, "notes.zip").toPath());

        reinstall();
        List<String> fresh = snapshot();
        SettingsHost.click(home(), "restore");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, doc(name));
        // The picked document is handed to a new BackupActivity as its data URI instead of being
        // restored by the settings screen.
        Intent restore = SettingsHost.started(settings, BackupActivity.class);
        assertEquals(doc(name), restore.getData());
        // Declining the dialog finishes the activity and leaves the stored data untouched.
        assertTrue(confirm(restore, DialogInterface.BUTTON_NEGATIVE).isFinishing());
        assertEquals(fresh, snapshot());
        // A copy of the restore intent with only the data changed, so the same path runs on
        // notes.zip and must fail with the data unchanged.
        confirm(new Intent(restore).setData(doc("notes.zip")), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.toast_restore_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(fresh, snapshot());
        // Only the confirmed restore of the real archive brings back the seeded engines, function,
        // icons and pins.
        assertTrue(confirm(restore, DialogInterface.BUTTON_POSITIVE).isFinishing());
        assertEquals(app.getString(R.string.toast_restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals(before, snapshot());
    }

    @Test
    public void restoreOfABrokenArchiveOrOneMissingAnArrayLeavesDataAndFilesAlone() throws Exception {
        List<String> before = seed();
        // Plain text under the backup extension, which is not a zip at all.
        Files.write(new File(docs, "broken.searchevo").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(docs, "nopin.searchevo")))) {
            // An entry aimed at the seeded icon saveIcon-1 in the external files folder; since
            // snapshot includes icon contents, an unchanged snapshot shows that file was not
            // overwritten.
            zip.putNextEntry(new ZipEntry(app.getExternalFilesDir(null).getName() + "/saveIcon-1"));
            zip.write("other icon".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("info.json"));
            // info.json carries only search and shortcut arrays, so the restore is expected to
            // reject it rather than apply the parts present.
            zip.write("{\"search\":[{\"name\":\"Other\",\"url\":\"https://other.example/?q=%s\"}],\"shortcut\":[]}"
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // Both archives go straight to BackupActivity with the positive button; each must give the
        // failure toast and leave every row and icon file as seeded.
        for (String name : new String[]{"broken.searchevo", "nopin.searchevo"}) {
            confirm(new Intent(app, BackupActivity.class).setData(doc(name)), DialogInterface.BUTTON_POSITIVE);
            assertEquals(name, app.getString(R.string.toast_restore_fail), ShadowToast.getTextOfLatestToast());
            assertEquals(name, before, snapshot());
        }
    }

    @Test
    public void webDavConfigBackupAndRestoreAgainstALocalServer() throws Exception {
        File served = tmp.newFolder("dav");
        // Serves the served folder over WebDAV for user evo with the same password configure types
        // in.
        WebDavServer server = new WebDavServer(served, "evo", "s3cret");
        try {
            List<String> before = seed();
            PreferenceFragmentCompat page = openBackupPage();
            // WebDAV backup stays disabled until a server has been configured.
            assertFalse(page.findPreference("preferencesWebDavBackup").isEnabled());
            SettingsHost.click(page, "preferencesBackupWebDavConfig");
            // Configured with a trailing slash here and without one after reinstall, so both URL
            // forms must reach the same evo folder.
            configure(SettingsHost.started(settings, WebDavConfigActivity.class), server.url() + "evo/");
            // Saving stores the user name in default preferences; reinstall clears them, which is
            // why WebDAV is configured again later.
            assertEquals("evo", PreferenceManager.getDefaultSharedPreferences(app).getString("webDav_user", ""));
            // The page is reopened so it reads the new preferences and enables the WebDAV entry.
            page = openBackupPage();
            assertTrue(page.findPreference("preferencesWebDavBackup").isEnabled());
            SettingsHost.click(page, "preferencesWebDavBackup");
            waitForToast(R.string.toast_backupFragment_backup_sucess);
            // Exactly one .evoBak file has arrived in the evo folder on the server side.
            String[] uploaded = new File(served, "evo").list();
            assertEquals(1, uploaded.length);
            assertTrue(uploaded[0], uploaded[0].endsWith(".evoBak"));

            reinstall();
            configure(new Intent(app, WebDavConfigActivity.class), server.url() + "evo");
            SettingsHost.click(openBackupPage(), "preferencesWebDavRestore");
            waitForToast(R.string.toast_backupFragment_restore_sucess);
            assertEquals(before, snapshot());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    /** The data of an install in use: engines and a function with icon files, and pins. */
    private List<String> seed() throws Exception {
        // Icons are written first, so the paths stored with the engine and the function point at
        // files that snapshot can read.
        File icons = app.getExternalFilesDir(null);
        Files.write(new File(icons, "saveIcon-1").toPath(), "bing icon".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(icons, "saveIcon-2").toPath(), "mail icon".getBytes(StandardCharsets.UTF_8));
        AppRecordStore engines = AppRecordStore.getSearchStore(app);
        engines.saveSearch(new SearchEModel("Bing", "https://www.bing.com/search?q=%s", icons + "/saveIcon-1"));
        engines.saveSearch(new SearchEModel("Wiki", "https://en.wikipedia.org/w/index.php?search=%s"));
        AppRecordStore.getFuncStore(app).saveFunc(new FunctionModel("Mail", "mailto:me@example.org", icons + "/saveIcon-2", "org.mail"));
        AppRecordStore pins = new AppRecordStore(app, AppRecordStore.TYPE_CLIP);
        pins.saveClip(new ClipModel(1, "a tip"));
        pins.saveClip(new ClipModel(2, "Mail", 1, 4));
        // The seeded state as snapshot sees it, the baseline later restores are compared to.
        return snapshot();
    }

    /** Engines, functions (with their icon files) and pins as they are stored. */
    private List<String> snapshot() throws Exception {
        // Rows are compared as ordered lists, so a restore must keep both the contents and the
        // order listAll returns.
        List<String> rows = new ArrayList<>();
        for (Object o : new AppRecordStore(app, AppRecordStore.TYPE_SEARCHE).listAll()) {
            SearchEModel e = (SearchEModel) o;
            rows.add("engine " + e.getName() + " " + e.getUrl() + " " + icon(e.getLogoPath()));
        }
        for (Object o : new AppRecordStore(app, AppRecordStore.TYPE_FUNC).listAll()) {
            FunctionModel f = (FunctionModel) o;
            // Function rows include the id and pinyin, so a changed id or pinyin value shows up as
            // a difference.
            rows.add("function " + f.getIntId() + " " + f.getName() + " " + f.getPinyin() + " " + f.getUrlScheme() + " " + f.getPkgName() + " " + icon(f.getLogoPath()));
        }
        for (Object o : new AppRecordStore(app, AppRecordStore.TYPE_CLIP).listAll()) {
            ClipModel c = (ClipModel) o;
            rows.add("pin " + c.getId() + " " + c.getType() + " " + c.getExternId() + " " + c.getContent());
        }
        return rows;
    }

    private static String icon(String path) throws Exception {
        // Renders an icon as path=contents or - when there is no path, e.g. saveIcon-2 becomes its
        // path plus =mail icon; a missing file makes readAllBytes throw, so a restore that keeps
        // the path but loses the file fails the test.
        return path == null || path.isEmpty() ? "-" : path + "=" + new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Uninstall and install again: database, files and preferences gone; one default engine. */
    private void reinstall() {
        // The shared helper is closed before its database file is deleted, so the deletion does
        // not happen under an open connection.
        SearchDbHelper.instance.close();
        SettingsHost.freshStores();
        app.deleteDatabase("SearchEvo.db");
        // Removes the icon files, so restored icons must come from the archive.
        FileUtil.clearDir(app.getExternalFilesDir(null));
        // commit rather than apply, so preferences are already empty when the next step runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // A fresh install's one default engine; it makes the fresh snapshot differ from the seeded
        // one, so an ignored restore cannot pass as a successful one.
        AppRecordStore.getSearchStore(app).saveSearch(new SearchEModel("Fresh", "https://fresh.example/?q=%s"));
    }

    private PreferenceFragmentCompat home() {
        // Opens a new settings activity on each call and keeps it for later picker and start
        // checks.
        settings = SettingsHost.open();
        return SettingsHost.current(settings);
    }

    private PreferenceFragmentCompat openBackupPage() {
        home();
        return SettingsHost.page(settings, "preferencesBackupPage");
    }

    private static Uri doc(String name) {
        return new Uri.Builder().scheme("content").authority("docs").appendPath(name).build();
    }

    /** Checks the picker the settings screen asked for and, given a document, picks it. */
    private Intent answerPicker(String action, Uri picked) {
        // Consumes the next pending request for result, so each picker request is answered in the
        // order it was made.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        if (picked != null) {
            // The result is delivered for the asked intent itself, so the activity matches it to
            // its request.
            shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
            // Runs the work the result posted to the main thread; work on other threads is waited
            // for with waitForToast.
            ShadowLooper.idleMainLooper();
        }
        return asked.intent;
    }

    /** Starts BackupActivity with intent and presses button of its dialog. */
    private Activity confirm(Intent intent, int button) {
        // setup runs the activity to resumed, by which point its confirmation dialog is the latest
        // dialog.
        Activity activity = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so the button's posted work runs before the caller checks toasts and data.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Fills in and saves the WebDAV settings screen started with intent. */
    private void configure(Intent intent, String url) {
        Activity screen = Robolectric.buildActivity(WebDavConfigActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.webDavUrl)).setText(url);
        ((EditText) screen.findViewById(R.id.webDavUser)).setText("evo");
        ((EditText) screen.findViewById(R.id.webDavPassword)).setText("s3cret");
        // After saving, the screen must finish, which the assertion below checks.
        screen.findViewById(R.id.webDavSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    private void waitForToast(int resId) throws InterruptedException {
        String text = app.getString(resId);
        // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
        // toasts posted from background work get shown.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Clears toasts so a later wait for the same text cannot match this one.
        ShadowToast.reset();
    }
}
