/*
 * Runs the first-run welcome flow, the crash report and the about, donation and open-source
 * screens under Robolectric. Two fake content providers stand in for the contacts and media
 * stores. AddressBook answers any query with one contact row, and MediaFiles keeps the last insert
 * and backs it with a temporary file the test reads back. The welcome tests start MainActivity
 * from its launch intent and hand the welcome screen's result and the permission answers back by
 * hand. They then poll with waitFor until the contact store fills, since the synced contact is not
 * there at once.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.MsgActivity.AboutActivity;
import com.evrorio.searchEVO.MsgActivity.CrashShowActivity;
import com.evrorio.searchEVO.MsgActivity.DonationActivity;
import com.evrorio.searchEVO.MsgActivity.OpenSourceActivity;
import com.evrorio.searchEVO.MsgActivity.WelcomeActivity;
import com.evrorio.searchEVO.Settings.SettingsActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.db.ContactEntry;

/** First run (welcome), the crash report, and the about / donation / open-source screens. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunAndInfoTest {
    /**
     * The one application that the providers, shadows and helper methods all share during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's address book, as the contacts provider serves it. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with the same single row, ignoring selection and sort order; the row
         * has two values, so the caller's projection must list exactly two columns, name first and
         * number second, or addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann Lee", "138 0013-8000"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The device's media store: each inserted file is a temporary file. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Static so the test can read the last insert without a handle to the provider instance;
         * each insert overwrites both this and the file.
         */
        static ContentValues values;
        static File file;
        @Override public boolean onCreate() { return true; }
        /**
         * Keeps the inserted values, makes a fresh empty temporary file for the content and
         * returns the collection URI with 1 appended.
         */
        @Override public Uri insert(Uri uri, ContentValues v) {
            values = v;
            try {
                file = File.createTempFile("media", ".txt");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return Uri.withAppendedPath(uri, "1");
        }
        /**
         * Opens the file of the last insert whatever URI is asked for; parseMode turns a mode
         * string such as "w" into the matching open flags.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity startMain() {
        // Starting with the launcher's intent makes MainActivity run its normal launch path;
        // idling then runs the work it posted, such as starting the welcome screen the tests pick
        // up.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Clicks the view and takes the next intent the activity started, or null if the click started
     * none; each call removes that intent from the shadow's queue.
     */
    private static Intent clickAndTakeStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void welcomeLinksThenNextClearsFlagAsksForContactsAndSyncsThem() throws Exception {
        // Registers the fake address book under the contacts authority so contact reads during the
        // sync reach it.
        Robolectric.buildContentProvider(AddressBook.class).create("com.android.contacts");
        MainActivity main = startMain();
        // The welcome screen is started for a result; 300 is the request code MainActivity uses
        // for it.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(300, started.requestCode);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started.intent).setup().get();

        assertView("https://privacy.example/", clickAndTakeStarted(welcome, R.id.openPrivacy));
        assertView("https://user-agreement.example/", clickAndTakeStarted(welcome, R.id.openUserArg));
        welcome.findViewById(R.id.welcomeNext).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        // Robolectric does not route the result between the two activities, so it is handed to
        // MainActivity directly.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(welcome).getResultIntent());
        assertFalse(main.prefs.getBoolean("showWelcome", true));
        // The contacts permission request is expected only after the looper has run for 300 ms.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, ask.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, ask.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant goes to MainActivity with the request code it asked with, 100, and the contact
        // sync follows.
        main.onRequestPermissionsResult(100, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertContactSynced(main);
    }

    /**
     * Polls for up to 10 s, sleeping 20 ms and running the main looper's pending tasks each round;
     * on timeout it returns quietly, so the assertions after it are what fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void assertContactSynced(MainActivity main) throws InterruptedException {
        waitFor(() -> main.dataStore.contactStore.countRecords() > 0);
        // The single row from AddressBook is expected as the first stored record.
        ContactEntry contact = (ContactEntry) main.dataStore.contactStore.listAll().get(0);
        assertEquals("Ann Lee", contact.getName());
        // The stored number is the provider's "138 0013-8000" with the space and hyphen removed.
        assertEquals("13800138000", contact.getPhone());
    }

    @Test
    public void welcomeOwnContactsRequestMigratesContactsAndReturnsOk() throws Exception {
        Robolectric.buildContentProvider(AddressBook.class).create("com.android.contacts");
        MainActivity main = startMain();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Here the welcome screen asks for contacts itself, and not at once, so the test polls
        // until the request shows up.
        waitFor(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest ask = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(100, ask.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, ask.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // After the grant the welcome screen finishes with RESULT_OK and the contacts still reach
        // MainActivity's store, although MainActivity never gets a permission result.
        welcome.onRequestPermissionsResult(100, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertContactSynced(main);
    }

    @Test
    public void welcomeBackCancelsAndMainFinishes() {
        MainActivity main = startMain();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started.intent).setup().get();
        // Back finishes the welcome screen without RESULT_OK, and handing that code to
        // MainActivity makes it finish too.
        welcome.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(welcome.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(welcome).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void crashHandlerShowsReportThatCopiesAndSavesTheLog() throws IOException {
        // The installed default handler is called directly; it is expected to kill the process and
        // start CrashShowActivity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashShowActivity.class.getName(), report.getComponent().getClassName());

        CrashShowActivity crash = Robolectric.buildActivity(CrashShowActivity.class, report).setup().get();
        String text = ((TextView) crash.findViewById(R.id.msg)).getText().toString();
        // The report text begins with the exception's toString.
        assertTrue(text.startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("searchEVO version 1.0", ((TextView) crash.findViewById(R.id.version)).getText().toString());
        // Tapping the report copies its full text to the clipboard.
        crash.findViewById(R.id.msg).performClick();
        assertEquals(text, app.getSystemService(ClipboardManager.class)
                .getPrimaryClip().getItemAt(0).getText().toString());

        // Backup writes through the media store, so the fake provider is registered under its
        // authority first.
        Robolectric.buildContentProvider(MediaFiles.class).create(MediaStore.AUTHORITY);
        crash.findViewById(R.id.backup).performClick();
        // The storage permission ends at API 28 (manifest), so the system answers "denied".
        ShadowActivity.PermissionsRequest ask = shadowOf(crash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // Even a denied answer still saves the log: the media-store insert gets a name starting
        // with searchEVO-crash-, the Documents folder, and the report text as its UTF-8 content.
        crash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(MediaFiles.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("searchEVO-crash-"));
        assertEquals("Documents", MediaFiles.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(text, new String(Files.readAllBytes(MediaFiles.file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aboutFromSettingsShowsVersionAndOpensEachLink() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preferences fragment sits in the container with id settings.
        SettingsActivity.SettingsFragment page = (SettingsActivity.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        page.findPreference("about").performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("searchEVO version 1.0", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
        // Each row either fires an ACTION_VIEW or opens another screen, and each check takes that
        // row's intent off the queue.
        assertView("https://store.example/apk/100000", clickAndTakeStarted(about, R.id.versionName));
        assertView("http://store.example/u/100001", clickAndTakeStarted(about, R.id.developer));
        assertEquals(OpenSourceActivity.class.getName(),
                clickAndTakeStarted(about, R.id.open_source).getComponent().getClassName());
        assertView("https://privacy.example/", clickAndTakeStarted(about, R.id.privacyAgreement));
        assertView("https://user-agreement.example/", clickAndTakeStarted(about, R.id.userAgreement));
        assertEquals(DonationActivity.class.getName(),
                clickAndTakeStarted(about, R.id.donation).getComponent().getClassName());
    }

    /**
     * Reads the bitmap shown in donationQR, turns its ARGB pixels into a luminance source,
     * binarizes it and decodes it as a QR code; the decoder throws if it finds none.
     */
    private static String decodeShownQr(Activity activity) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.donationQR)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void donationShowsQrCodesOfItsPayloads() throws Exception {
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
        TextView label = donation.findViewById(R.id.donationQR_msg);
        // The first payload is shown at start, and each payment button then swaps both the code
        // and the label below it.
        assertEquals("https://qr.alipay.com/placeholder_payment_code", decodeShownQr(donation));
        donation.findViewById(R.id.weChatBt).performClick();
        assertEquals("wxp://placeholder_payment_code", decodeShownQr(donation));
        assertEquals("通过微信\nDemo_K(**明)", label.getText().toString());
        donation.findViewById(R.id.alipayBt).performClick();
        assertEquals("https://qr.alipay.com/placeholder_payment_code", decodeShownQr(donation));
        assertEquals("通过支付宝\nRiver(*晓明)", label.getText().toString());
    }

    @Test
    public void openSourceListsLibrariesOpensLinkAndGoesBack() {
        OpenSourceActivity list = Robolectric.buildActivity(OpenSourceActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080 by 4000 px makes the list create its holders, so
        // position 2 has a view to find.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        assertEquals(9, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder third = rows.findViewHolderForAdapterPosition(2);
        assertEquals("BaseRecyclerViewAdapterHelper",
                ((TextView) third.itemView.findViewById(R.id.open_source_Name)).getText().toString());
        third.itemView.performClick();
        assertView("https://github.com/CymChad/BaseRecyclerViewAdapterHelper", shadowOf(list).getNextStartedActivity());
        // The floating action button closes the list.
        list.findViewById(R.id.floatingActionButton).performClick();
        assertTrue(list.isFinishing());
    }
}
