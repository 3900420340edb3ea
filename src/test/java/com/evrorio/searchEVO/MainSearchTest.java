/*
 * Robolectric tests of MainActivity's search flow. They cover typing into the box and reading the
 * rows the RecyclerView actually draws, the result header card, Enter, the engine and function
 * lists, and the search deep link. setUp clears the process-wide stores, turns the welcome screen
 * off, installs two launcher apps and registers a fixed contacts provider. launch then blocks
 * until the background sync has indexed contacts and apps, so suggestion rows are complete. Every
 * test reads started intents from the application shadow, one at a time, in start order.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.Widget.WidgetProviderBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.camera.TaskRunner;
import app.data.DataManager;
import app.db.AppRecordStore;
import app.db.HistoryModel;
import app.db.SearchDbHelper;
import app.db.SearchEModel;
import app.db.ShortcutModel;
import app.model.ItemType;
import localserver.TranslateServer;

/** The main screen's typing, result header, Enter, engines, functions and deep link. */
@RunWith(RobolectricTestRunner.class)
public class MainSearchTest {
    /**
     * Both fields are set in setUp and shared by the helpers and tests.
     */
    private Application app;
    private SharedPreferences prefs;

    /** The phone's address book, as the contacts provider serves it. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is a name and a phone number. The number is stored with a space and a dash, but
         * the tests expect it shown as digits only, "13800138000".
         */
        static final String[][] ROWS = {{"张三", "138 0013-8000"}, {"Chris", "10086"}};

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // The cursor uses whatever projection the caller asks for, but every row holds exactly
            // two values. MatrixCursor.addRow rejects an array of another length, so callers must
            // project exactly two columns, name first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) cursor.addRow(new Object[]{row[0], row[1]});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The stores are process-wide singletons; each test (and the next class) gets a fresh database,
     * once a screen started earlier has finished its background sync into the old one.
     */
    @After
    public void forgetStores() throws InterruptedException {
        // Every live thread with a TaskRunner frame on its stack is joined for up to 5 s, so a
        // background sync from the previous screen finishes before its stores are dropped. A
        // thread is joined once per matching frame. Later joins return at once when it is done.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(TaskRunner.class.getName())) thread.join(5000);
            }
        }
        // Every store singleton and the database helper are cleared together, so no store keeps a
        // handle to the old database.
        AppRecordStore.apkStore = AppRecordStore.discardStore = AppRecordStore.contactStore = null;
        AppRecordStore.funcStore = AppRecordStore.historyStore = AppRecordStore.clipStore = null;
        AppRecordStore.searchStore = AppRecordStore.tagStore = null;
        SearchDbHelper.instance = null;
    }

    @Before
    public void setUp() throws InterruptedException {
        // Running the same cleanup first means a test also starts clean after another test class.
        forgetStores();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With welcome off, launch starts no welcome screen, so the first started intent a test
        // reads is its own.
        prefs.edit().putBoolean("showWelcome", false).apply();
        // This helper takes the label first and the package second.
        install("Chrome", "com.android.chrome");
        install("微信", "com.tencent.mm");
        // Permission is granted and the provider is registered under the contacts authority, so
        // the contact index reads Contacts.ROWS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Fakes an installed app whose ".Main" activity carries a MAIN/LAUNCHER filter, so launcher
     * queries find it. For example, "com.android.chrome" gets "com.android.chrome.Main", the
     * component expected after openFirstItem.
     */
    private void install(String label, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Starts the screen and waits until its background sync has indexed contacts and apps. */
    private MainActivity launch(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // This polls up to 500 times 10 ms, about 5 s, for the apps section. Contacts must also be
        // done by then, or the asserts below fail the test.
        for (int i = 0; i < 500 && !activity.dataStore.loadedSections[ItemType.APPS.ordinal()]; i++) {
            Thread.sleep(10);
        }
        assertTrue(activity.dataStore.loadedSections[ItemType.CONTACT.ordinal()]);
        assertTrue(activity.dataStore.loadedSections[ItemType.APPS.ordinal()]);
        // Runs what the sync posted back to the main thread before the test reads the UI.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private MainActivity launch() throws InterruptedException {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static List<String> type(MainActivity activity, String text) {
        activity.searchBox.setText(text);
        ShadowLooper.idleMainLooper();
        // Returns the drawn rows, so each call both types and reads the result.
        return rows(activity);
    }

    /** The texts of the list rows as the screen draws them, header excluded. */
    private static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.recyclerView;
        // The list is laid out 1080 by 20000 px so every row is bound. Otherwise
        // findViewHolderForAdapterPosition returns null for rows off screen. Adapter positions are
        // offset by the header count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getData().size(); i++) {
            View row = list.findViewHolderForAdapterPosition(i + activity.adapter.getHeaderLayoutCount()).itemView;
            texts.add(((TextView) row.findViewById(R.id.contentTv)).getText().toString());
        }
        return texts;
    }

    private static void clickRow(MainActivity activity, int index) {
        // Laying the list out first guarantees the target row has a view holder to click.
        rows(activity);
        activity.recyclerView.findViewHolderForAdapterPosition(index + activity.adapter.getHeaderLayoutCount())
                .itemView.findViewById(R.id.contentContainerRl).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String header(MainActivity activity) {
        // A hidden header gives null. A shown one must also have its card visible.
        if (!activity.dataStore.header.visible) return null;
        assertEquals(View.VISIBLE, activity.dataStore.header.card.getVisibility());
        return activity.dataStore.header.titleText.getText().toString();
    }

    private static void enter(MainActivity activity) {
        activity.searchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.searchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        // Consumes the next recorded start, or returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private List<String> history(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        for (Object model : activity.dataStore.historyStore.listAll()) texts.add(((HistoryModel) model).getContent());
        return texts;
    }

    @Test
    public void typingListsSuggestionsInTheConfiguredOrder() throws Exception {
        // Together with "Open Browser" and the apps from setUp, this gives at least seven labels
        // containing "ro" for the "ro" check below.
        for (int i = 1; i <= 6; i++) install("Pro" + i, "com.example.pro" + i);
        install("Open Browser", "com.example.browser");
        MainActivity first = launch();
        type(first, "chrome news");
        // Enter on the first screen stores "chrome news" in history for the second screen to
        // suggest.
        enter(first);
        MainActivity activity = launch();
        AppRecordStore.getTagStore(app).saveTag(new ShortcutModel("Chrome", "New tab",
                "intent:#Intent;action=android.intent.action.VIEW;end", "newtab", "com.android.chrome", "Main"));

        // default order: engines, apps, functions and shortcuts, contacts, history
        assertEquals(List.of("Chrome", "Chrome: New tab", "Chris\n10086", "chrome news"), type(activity, "chr"));
        // A non-empty query puts the adapter in mode 5. An empty box, checked further down, gives
        // mode 1.
        assertEquals(5, activity.adapter.mode);
        // Romanized spellings and initials typed in Latin letters both find the app whose label is
        // in Chinese characters.
        assertEquals(List.of("微信"), type(activity, "wx"));
        assertEquals(List.of("微信"), type(activity, "weixin"));
        assertEquals(List.of("张三\n13800138000"), type(activity, "zs"));
        assertEquals(List.of("张三\n13800138000"), type(activity, "zhangsan"));
        // Contacts also match on a run of phone digits, ignoring the space and dash in the stored
        // number.
        assertEquals(List.of("张三\n13800138000"), type(activity, "138001"));
        assertEquals(List.of("GitHub"), type(activity, "git"));
        // 7 or more names hold "ro", so only those DataManager.matches accepts stay: "bROwser"
        assertTrue(type(activity, "ro").contains("Open Browser"));
        // The engine name alone lists nothing. With the dash form "x-goo" the text after the dash
        // picks the engine.
        assertEquals(List.of(), type(activity, "goo"));
        assertEquals(List.of("Google"), type(activity, "x-goo"));

        // Disabling section 1 (apps) drops the "Chrome" app row, and the new order values put
        // history first.
        prefs.edit().putInt("sugOrder_0", 1).putInt("sugOrder_4", 3).putBoolean("sugOrderIsCheck_1", false).apply();
        assertEquals(List.of("chrome news", "Chrome: New tab", "Chris\n10086"), type(activity, "chr"));

        assertEquals(4, type(activity, "").size());
        assertEquals(1, activity.adapter.mode);
        // Whitespace alone lists only history and shows the headViewText3 header. A long press on
        // that header then empties the list.
        assertEquals(List.of("chrome news"), type(activity, "  "));
        assertEquals(activity.getString(R.string.headViewText3), header(activity));
        activity.dataStore.header.card.findViewById(R.id.headRelativeL).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), rows(activity));
    }

    @Test
    public void resultHeaderShowsAndActs() throws Exception {
        // Unlike the floating button test, this points translation at the local server through a
        // system property.
        System.setProperty("searchevo.translate.url", TranslateServer.url());
        MainActivity activity = launch();
        View card = activity.dataStore.header.card.findViewById(R.id.headRelativeL);

        type(activity, "2*(3+4)");
        assertEquals("14", header(activity));
        // Tapping the result writes the whole "expression = result" line into the box.
        card.performClick();
        assertEquals("2*(3+4) = 14", activity.searchBox.getText().toString());

        // Each prefixed number is shown in the other two bases. For example, 0x1F is 31, giving
        // "0b11111" and "0d31".
        type(activity, "0x1F");
        assertEquals("0b11111\n0d31", header(activity));
        type(activity, "0b101");
        assertEquals("0d5\n0x5", header(activity));
        type(activity, "0d10");
        assertEquals("0b1010\n0xa", header(activity));
        type(activity, "just words");
        assertNull(header(activity));

        // The trailing "fy" asks for a translation. The reply is async, so the header is polled
        // for up to 300 times 10 ms.
        type(activity, "hello world fy");
        for (int i = 0; i < 300 && !"你好世界".equals(header(activity)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("你好世界", header(activity));

        // A letter inside the digits means no phone header. A plain 11-digit number gives one, and
        // tapping it opens the dialer.
        type(activity, "15a12345678");
        assertNull(header(activity));
        type(activity, "13800138000");
        assertEquals("13800138000", header(activity));
        card.performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        type(activity, "see example.com");
        assertEquals("example.com", header(activity));
        card.performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultHeaderShowsTheCopyButtonAfterAHeaderWithoutButtons() throws Exception {
        MainActivity activity = launch();
        View copy = activity.dataStore.header.rightButtons;
        type(activity, "  ");
        assertEquals(activity.getString(R.string.headViewText3), header(activity));
        // A header without buttons, such as the whitespace history header, hides the copy button.
        // The next result header must show it again.
        assertEquals(View.GONE, copy.getVisibility());

        type(activity, "2*(3+4)");
        assertEquals("14", header(activity));
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        // Copy puts the result into the screen's own clipboardText.
        assertEquals("14", activity.dataStore.clipboardText);
    }

    @Test
    public void aWordOfAMultiWordNameMatchesAtItsLastPlace() {
        assertTrue(DataManager.matches("ab", "Xab Organizer"));
    }

    @Test
    public void enterSavesHistoryOnceAndSearchesWithTheCurrentEngine() throws Exception {
        MainActivity activity = launch();
        type(activity, "cats");
        enter(activity);
        Intent search = started();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // Enter with no matching row searches with the current engine, Bing by default, and closes
        // the screen.
        assertEquals("https://www.bing.com/search?q=cats", search.getDataString());
        assertTrue(activity.isFinishing());
        // A second Enter on the same text searches again, but history still holds "cats" only
        // once.
        enter(activity);
        assertEquals("https://www.bing.com/search?q=cats", started().getDataString());
        assertEquals(List.of("cats"), history(activity));

        // With openFirstItem on, Enter acts on the top result. A calculation fills the box and
        // starts nothing, and an app name launches that app.
        prefs.edit().putBoolean("openFirstItem", true).apply();
        MainActivity second = launch();
        type(second, "2+3");
        enter(second);
        assertEquals("2+3 = 5", second.searchBox.getText().toString());
        assertNull(started());
        type(second, "chrom");
        enter(second);
        assertEquals(new ComponentName("com.android.chrome", "com.android.chrome.Main"), started().getComponent());
    }

    @Test
    public void engineKeywordIsTheTextAfterTheLastDash() throws Exception {
        MainActivity activity = launch();
        // Only the text after the last dash picks the engine, so the dash in "x-ray" stays part of
        // the query. The check covers only the query's prefix.
        assertEquals(List.of("Google"), type(activity, "x-ray vision -goo"));
        enter(activity);
        assertTrue(started().getDataString().contains("google.com/search?q=x-ray"));
    }

    @Test
    public void engineOfAnAppGetsTheTextOrAToastWhenMissing() throws Exception {
        SearchEModel inApp = new SearchEModel("Chrome text", "");
        inApp.setPkgName("com.android.chrome");
        inApp.setOtherArg(Intent.ACTION_PROCESS_TEXT);
        SearchEModel missing = new SearchEModel("Gone", "");
        missing.setPkgName("com.example.gone");
        // saveSearch gives each model its id, which is then written to curSearchEng.
        AppRecordStore.getSearchStore(app).saveSearch(inApp);
        AppRecordStore.getSearchStore(app).saveSearch(missing);
        prefs.edit().putInt("curSearchEng", inApp.getId()).apply();
        MainActivity activity = launch();
        type(activity, "cats");
        enter(activity);
        Intent text = started();
        // An engine tied to an installed package sends the text to that package with the
        // PROCESS_TEXT action.
        assertEquals(Intent.ACTION_PROCESS_TEXT, text.getAction());
        assertEquals("com.android.chrome", text.getPackage());
        assertEquals("cats", text.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        assertTrue(activity.isFinishing());

        prefs.edit().putInt("curSearchEng", missing.getId()).apply();
        MainActivity second = launch();
        type(second, "cats");
        enter(second);
        // An engine whose package is not installed starts nothing, shows the not-installed toast
        // and keeps the screen open.
        assertNull(started());
        assertEquals(app.getString(R.string.web_manager_app_not_install), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
    }

    @Test
    public void engineAndFunctionListsSwitchAndRun() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        // A WidgetProviderBase widget is bound before launch so that the icon update broadcast can
        // be checked after the engine changes.
        widgets.bindAppWidgetIdIfAllowed(7, new ComponentName(app, WidgetProviderBase.class));
        MainActivity activity = launch();

        activity.engineIcon.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Bing", "Google", "Baidu"), rows(activity));
        assertEquals(activity.getString(R.string.headViewText1), header(activity));
        // Picking row 1 makes the second engine current: its id 2 is saved, and the hint and the
        // controller's current item follow.
        clickRow(activity, 1);
        assertEquals(2, prefs.getInt("curSearchEng", 0));
        assertEquals("Search with Google", activity.searchBox.getHint().toString());
        assertEquals("Google", activity.searchController.currentItem.getName());
        // the engine's own icon file, not the launcher icon the code falls back to
        assertTrue(activity.engineIcon.getDrawable() instanceof BitmapDrawable);
        assertEquals("com.evrorio.searchEVO.appwidget.action.UPDATE_ICON",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // The dash keyword limits the list to one engine. Clicking it searches once and records
        // history, but the current engine stays the one picked before.
        assertEquals(List.of("Baidu"), type(activity, "cats-bai"));
        clickRow(activity, 0);
        assertEquals("https://www.baidu.com/s?wd=cats", started().getDataString());
        assertEquals(List.of("cats"), history(activity));
        assertEquals("Google", activity.searchController.currentItem.getName());

        // This button switches the list to the stored functions, under the headViewText2 header.
        // Tapping one opens its URL.
        activity.findViewById(R.id.buttonRight2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Wikipedia", "GitHub"), rows(activity));
        assertEquals(activity.getString(R.string.headViewText2), header(activity));
        clickRow(activity, 1);
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://github.com/", open.getDataString());
    }

    @Test
    public void deepLinkPutsTheQueryInTheBox() throws Exception {
        // The query is encoded so the "+" survives the URI.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("searchevo://main/search?query=" + Uri.encode("1+1")));
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity activity = launch(link);
        // Idling 500 ms of looper time lets delayed work that fills the box from the link run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("1+1", activity.searchBox.getText().toString());
        assertEquals(5, activity.adapter.mode);
        assertEquals("2", header(activity));
    }

    @Test
    public void emptyQueryAndUnknownEngineId() throws Exception {
        // Id 99 matches no engine, so the screen falls back to id 1 and writes 1 back into the
        // pref.
        prefs.edit().putInt("curSearchEng", 99).apply();
        // The link has no query parameter, so the box stays empty.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("searchevo://main/search")));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Search with Bing", activity.searchBox.getHint().toString());
        assertEquals(1, prefs.getInt("curSearchEng", 0));
        assertEquals("", activity.searchBox.getText().toString());
        // Enter on an empty box writes no history, but still opens the engine with an empty q.
        enter(activity);
        assertEquals(List.of(), history(activity));
        assertEquals("https://www.bing.com/search?q=", started().getDataString());
    }
}
