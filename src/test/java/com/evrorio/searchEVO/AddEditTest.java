/*
 * Robolectric tests that add and edit search engines and functions through the real screens. setUp
 * clears the process-wide record stores and installs three packages: two launcher apps and an icon
 * pack whose resources serve a fixed appfilter. The helpers launch MainActivity and wait for its
 * app index, then open a list, long-press its header or tap a row's button. They read the next
 * started intent, build that activity from it, and feed chooser results back to the caller. The
 * tests cover input checks, where icons come from and how they are saved, the share-link round
 * trip, collecting a class name in a float window, and chooser filtering.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Xml;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;
import com.evrorio.searchEVO.Settings.ChooseAPPActivity;
import com.evrorio.searchEVO.Settings.ShortcutActivity;
import com.lzf.easyfloat.EasyFloat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.db.AppRecordStore;
import app.db.FunctionModel;
import app.db.SearchDbHelper;
import app.db.SearchEModel;
import app.db.ShortcutModel;
import app.model.ItemType;

/** Adding and editing search engines and functions, and choosing an app or icon pack for them. */
@RunWith(RobolectricTestRunner.class)
public class AddEditTest {
    /**
     * CHROME and WECHAT are launchable apps; PACK answers only the icon-theme action, so it shows
     * up as an icon pack.
     */
    static final String CHROME = "com.android.chrome", WECHAT = "com.tencent.mm", PACK = "org.pack.icons";
    private Application app;

    @Before
    public void setUp() {
        // The stores are process-wide singletons; each test starts on its own fresh database.
        SearchDbHelper.instance = null;
        // Each getXxxStore call rebuilds a cleared store over the new database, so no records
        // carry over between tests.
        AppRecordStore.apkStore = AppRecordStore.discardStore = AppRecordStore.contactStore = AppRecordStore.funcStore =
                AppRecordStore.historyStore = AppRecordStore.clipStore = AppRecordStore.searchStore = AppRecordStore.tagStore = null;
        app = RuntimeEnvironment.getApplication();
        // This is written before any activity is built, so every launch reads showWelcome as
        // false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showWelcome", false).apply();
        install(CHROME, "Chrome", Intent.ACTION_MAIN);
        install(WECHAT, "微信", Intent.ACTION_MAIN);
        // Only CHROME gets an icon of its own, 36 px wide; the icon tests check that width after
        // choosing it.
        shadowOf(app.getPackageManager()).setApplicationIcon(CHROME,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888)));
        install(PACK, "Round icons", "org.adw.launcher.THEMES");
        // getResourcesForApplication for PACK now returns an IconPack, so the app's icon-pack
        // lookup reads the appfilter below.
        ShadowPackageManager.resources.put(PACK, new IconPack(app.getResources()));
    }

    /**
     * Registers pkg with one activity, pkg + ".Main", which answers action.
     */
    private void install(String pkg, String label, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is the name the package manager reports, which the chooser matches by
        // name or pinyin.
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        // Only ACTION_MAIN gets the launcher category, so PACK has no launcher activity.
        if (action.equals(Intent.ACTION_MAIN)) filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // addIntentFilterForActivity throws a checked exception for an unknown activity; the
            // activity is registered on the line above, so this should not happen.
            pm.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The icon pack app: an appfilter that maps Chrome's launcher activity to a 30x20 icon. */
    static final class IconPack extends Resources {
        /**
         * Maps CHROME's launcher activity to the drawable name chrome_round; no other component
         * has an entry.
         */
        static final String APPFILTER = "<resources><item component=\"ComponentInfo{" + CHROME + "/" + CHROME
                + ".Main}\" drawable=\"chrome_round\"/></resources>";

        IconPack(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // "appfilter" of type xml gives 1 and "chrome_round" gives 2. Any other name gives 0,
            // which means not found, so no other app has an icon in this pack.
            return name.equals("appfilter") && type.equals("xml") ? 1 : name.equals("chrome_round") ? 2 : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            try {
                // Xml.newPullParser does not implement XmlResourceParser, so a dynamic proxy
                // forwards each call by method name and parameter types to the parser.
                XmlPullParser xml = Xml.newPullParser();
                xml.setInput(new StringReader(APPFILTER));
                // close exists on XmlResourceParser but not on XmlPullParser, so it is answered
                // with null. Any other call must match a method of XmlPullParser.
                return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                        new Class<?>[]{XmlResourceParser.class},
                        (proxy, m, args) -> m.getName().equals("close") ? null // XmlResourceParser's own close
                                : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(xml, args));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Drawable getDrawable(int id) {
            // Every id gives a 30 x 20 bitmap, so a saved icon with those bounds shows that the
            // pack's icon was used.
            return new BitmapDrawable(this, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        }
    }

    /** The platform refuses WRITE_SECURE_SETTINGS to an app nobody granted it to (adb). */
    @Implements(Settings.Secure.class)
    public static class SecureSettingsGuard extends ShadowSettings.ShadowSecure {
        /**
         * Every write through putString throws, as on a device where the app was never granted
         * WRITE_SECURE_SETTINGS.
         */
        @Implementation
        protected static boolean putString(ContentResolver resolver, String name, String value) {
            throw new SecurityException("Permission denial: WRITE_SECURE_SETTINGS");
        }
    }

    // ---- driving the screens ----

    /** The main screen from the launcher, once its background sync has indexed the apps. */
    private MainActivity launch() throws InterruptedException {
        // Starts the main screen with the launch intent for this app, the same intent a launcher
        // sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Polls up to 500 times at 10 ms, about five seconds, until the apps section is loaded,
        // then runs the work posted to the main looper. If loading never finishes, the test
        // continues and fails later on its assertions.
        for (int i = 0; i < 500 && !main.dataStore.loadedSections[ItemType.APPS.ordinal()]; i++) Thread.sleep(10);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Opens a list of the main screen (engine icon or function button) and long-presses its header. */
    private <T extends Activity> T addFromHeader(int listButton, Class<T> type) throws InterruptedException {
        MainActivity main = launch();
        main.findViewById(listButton).performClick();
        ShadowLooper.idleMainLooper();
        // The long press goes to the header card of the list that was opened.
        main.dataStore.header.card.findViewById(R.id.headRelativeL).performLongClick();
        // The main screen finishes once the long press has started the add form.
        assertTrue(main.isFinishing());
        return open(type);
    }

    /** Taps the button of the row named name in the main screen's list, which listButton opens. */
    private <T extends Activity> T tapRow(int listButton, String name, int button, Class<T> type) throws InterruptedException {
        MainActivity main = launch();
        main.findViewById(listButton).performClick();
        ShadowLooper.idleMainLooper();
        // indexOf gives -1 for a name that is not listed; the assertion names it instead of
        // failing inside rowView.
        int index = rows(main.recyclerView).indexOf(name);
        assertTrue(name + " is listed", index >= 0);
        rowView(main.recyclerView, index).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // A null type is for taps that start something other than a form; the caller then reads
        // the started intent itself.
        return type == null ? null : open(type);
    }

    /** The next started activity, which must be of type, as the system starts it. */
    private <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // checked only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent it was started with, extras included.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks view, which starts an activity for a result; returns that request. */
    private static Intent clickForResult(Activity activity, View view, int requestCode) {
        view.performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // This checks that the click used startActivityForResult with the expected request code,
        // not a plain start.
        assertEquals(requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        return intent;
    }

    /** Picks the row of package pkg in a chooser started by request and hands the answer back. */
    private static void choose(Activity caller, Intent request, String pkg) {
        ChooseAPPActivity chooser = Robolectric.buildActivity(ChooseAPPActivity.class, request).setup().get();
        // The chooser's adapter data are package names, so the row index is the index of pkg.
        rowView(chooser.findViewById(R.id.recycler_view), chooser.adapter.getData().indexOf(pkg))
                .findViewById(R.id.contentContainerRl).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result code and data are delivered to the caller's onActivityResult for
        // the original request.
        shadowOf(caller).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    static View rowView(RecyclerView list, int index) {
        // Measuring and laying out at 1080 x 20000 px lets the RecyclerView bind enough rows for
        // findViewHolderForAdapterPosition to find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // For a SearchResultList, its header views come before the data, so the position is
        // shifted by their count; other adapters have no offset.
        int headers = list.getAdapter() instanceof app.data.SearchResultList
                ? ((app.data.SearchResultList) list.getAdapter()).getHeaderLayoutCount() : 0;
        return list.findViewHolderForAdapterPosition(index + headers).itemView;
    }

    /** The names the main screen's list shows, header excluded. */
    static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the label of each data row in turn, so the result follows the order on screen.
        for (int i = 0; i < ((app.data.SearchResultList) list.getAdapter()).getData().size(); i++) {
            names.add(((TextView) rowView(list, i).findViewById(R.id.contentTv)).getText().toString());
        }
        return names;
    }

    /**
     * Searches all stored engines by exact name; returns null when none matches.
     */
    private SearchEModel engine(String name) {
        for (Object e : AppRecordStore.getSearchStore(app).listAll()) {
            if (((SearchEModel) e).getName().equals(name)) return (SearchEModel) e;
        }
        return null;
    }

    private String clipboard() {
        // Returns the text of the first item of the current clip.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ---- the tests ----

    @Test
    public void engineIsAddedFromTheListHeaderRefusedWithoutNameOrUrlAndEditedFromItsRow() throws Exception {
        SearchAddActivity form = addFromHeader(R.id.search_engineIV, SearchAddActivity.class);
        form.nameEdit.setText("Wiki");
        // A name without a URL is refused, so the form stays open.
        form.addButton.performClick();
        assertFalse(form.isFinishing());
        form.nameEdit.setText("");
        form.urlEdit.setText("https://wiki.example/w?search=%s");
        form.addButton.performClick();
        // A URL without a name is refused as well.
        assertFalse(form.isFinishing());
        // The refused form stored nothing, not even under an empty name.
        assertNull(engine(""));

        form.nameEdit.setText("Wiki");
        form.tagEdit.setText("wk");
        form.externUrlEdit.setText("https://wiki.example/");
        form.classNameEdit.setText("org.wiki.SearchActivity");
        // When checked, this switch is stored as ACTION_PROCESS_TEXT in otherArg; unchecked, it is
        // stored as an empty string.
        form.otherArgSwitch.setChecked(true);
        form.addButton.performClick();
        assertTrue(form.isFinishing());
        SearchEModel saved = engine("Wiki");
        assertEquals("https://wiki.example/w?search=%s", saved.getUrl());
        assertEquals("wk", saved.getTag());
        assertEquals("https://wiki.example/", saved.getExternUrl());
        assertEquals("org.wiki.SearchActivity", saved.getClassName());
        assertEquals(Intent.ACTION_PROCESS_TEXT, saved.getOtherArg());

        // The row's second button opens the edit form filled from the stored engine.
        SearchAddActivity edit = tapRow(R.id.search_engineIV, "Wiki", R.id.buttonsContainerLl2, SearchAddActivity.class);
        assertEquals("https://wiki.example/w?search=%s", edit.urlEdit.getText().toString());
        assertEquals("org.wiki.SearchActivity", edit.classNameEdit.getText().toString());
        assertTrue(edit.otherArgSwitch.isChecked());
        edit.urlEdit.setText("https://wiki.example/s?q=%s");
        edit.otherArgSwitch.setChecked(false);
        edit.addButton.performClick();
        assertTrue(edit.isFinishing());
        SearchEModel edited = engine("Wiki");
        // The same id shows that the edit updated the record rather than adding a second engine.
        assertEquals(saved.getId(), edited.getId());
        assertEquals("https://wiki.example/s?q=%s", edited.getUrl());
        assertEquals("", edited.getOtherArg());

        // the engine is offered in the suggestions for "-tag"
        MainActivity main = launch();
        // Typing " -wk" after the query offers the engine whose tag is wk as the only row.
        main.searchBox.setText("cats -wk");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Wiki"), rows(main.recyclerView));
    }

    @Test
    public void engineIconComesFromTheNameAnImageAnAppOrAnIconPackAndIsSaved() throws Exception {
        SearchAddActivity form = addFromHeader(R.id.search_engineIV, SearchAddActivity.class);
        form.nameEdit.setText("Wiki");
        // Before any image is chosen, the logo is drawn from the name as a square bitmap.
        Bitmap textIcon = ((BitmapDrawable) form.logoView.getDrawable()).getBitmap();
        assertEquals(textIcon.getWidth(), textIcon.getHeight());

        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the logo asks for content with request code 160.
        Intent pick = clickForResult(form, form.logoView, 160);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The 40 x 25 file written above is now the logo, hence width 40.
        assertEquals(40, ((BitmapDrawable) form.logoView.getDrawable()).getBitmap().getWidth());

        // an icon pack needs an app first
        form.findViewById(R.id.chooseIconApp).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.toast_add_search_choose_icon), ShadowToast.getTextOfLatestToast());
        // Request 161 chooses the app; the logo becomes CHROME's own 36 px icon.
        choose(form, clickForResult(form, form.findViewById(R.id.chooseApp), 161), CHROME);
        assertEquals(CHROME, form.pkgNameView.getText().toString());
        assertEquals(36, form.logoView.getDrawable().getIntrinsicWidth());

        // Request 162 opens the chooser with isIconPack set.
        Intent packs = clickForResult(form, form.findViewById(R.id.chooseIconApp), 162);
        assertTrue(packs.getBooleanExtra("isIconPack", false));
        choose(form, packs, PACK);
        // Width 30 shows that the pack's icon replaced the app icon.
        assertEquals(30, form.logoView.getDrawable().getIntrinsicWidth());

        form.urlEdit.setText("https://wiki.example/w?search=%s");
        form.addButton.performClick();
        SearchEModel saved = engine("Wiki");
        assertEquals(CHROME, saved.getPkgName());
        // Only the bounds are decoded; 30 x 20 shows the saved file holds the pack icon, not the
        // picked image or the app icon.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getLogoPath(), bounds);
        assertEquals(30, bounds.outWidth);
        assertEquals(20, bounds.outHeight);
    }

    @Test
    public void shareLinkFillsTheFormAndALinkMissingAParameterIsRefusedWithoutCrash() throws Exception {
        SearchAddActivity form = addFromHeader(R.id.search_engineIV, SearchAddActivity.class);
        form.nameEdit.setText("Wiki pedia");
        form.urlEdit.setText("https://wiki.example/w?search=%s&lang=en");
        form.externUrlEdit.setText("https://wiki.example/");
        form.classNameEdit.setText("org.wiki.SearchActivity");
        form.otherArgSwitch.setChecked(true);
        // Answers the app request directly with a pkgName extra, without building the chooser.
        shadowOf(form).receiveResult(clickForResult(form, form.findViewById(R.id.chooseApp), 161),
                Activity.RESULT_OK, new Intent().putExtra("pkgName", CHROME));
        form.findViewById(R.id.se_output).performClick();
        String link = clipboard();
        assertTrue(link, link.startsWith("searchevo://main/searchAdd?"));

        // The link must resolve to SearchAddActivity as a browsable view intent, so a tap on it in
        // a browser opens the form.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SearchAddActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SearchAddActivity imported = Robolectric.buildActivity(SearchAddActivity.class, view).setup().get();
        assertEquals("Wiki pedia", imported.nameEdit.getText().toString());
        assertEquals("https://wiki.example/w?search=%s&lang=en", imported.urlEdit.getText().toString());
        assertEquals("https://wiki.example/", imported.externUrlEdit.getText().toString());
        assertEquals("org.wiki.SearchActivity", imported.classNameEdit.getText().toString());
        assertTrue(imported.otherArgSwitch.isChecked());
        assertEquals(CHROME, imported.pkgNameView.getText().toString());

        // A link with only a name is refused: the form stays open and shows the import-failure
        // toast instead of crashing.
        SearchAddActivity partial = Robolectric.buildActivity(SearchAddActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("searchevo://main/searchAdd?name=Wiki"))).setup().get();
        assertFalse(partial.isFinishing());
        assertEquals(app.getString(R.string.activity_add_search_import_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void targetClassIsCollectedInAFloatWindowWhileTheAccessibilityServiceRuns() throws Exception {
        // Makes the accessibility manager report MyAccessibilityService as enabled, and creates a
        // running instance of it.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.callInstanceMethod(info, "setComponentName", ReflectionHelpers.ClassParameter.from(
                ComponentName.class, new ComponentName(app, MyAccessibilityService.class)));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(List.of(info));
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        // Grants the overlay permission, so the float window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        SearchAddActivity form = addFromHeader(R.id.search_engineIV, SearchAddActivity.class);

        form.collectClassNameView.performClick();
        ShadowLooper.idleMainLooper();
        // The float window is looked up by the tag "collectClassName".
        View window = EasyFloat.getFloatView("collectClassName");
        assertNotNull(window);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName("org.wiki.SearchActivity");
        // A window-state event's class name is written into the float window.
        service.onAccessibilityEvent(event);
        assertEquals("org.wiki.SearchActivity", ((TextView) window.findViewById(R.id.floatWindowTV)).getText().toString());

        // Tapping the window's icon closes it and copies the collected class name.
        window.findViewById(R.id.floatWindowIcon).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(EasyFloat.getFloatView("collectClassName"));
        assertEquals("org.wiki.SearchActivity", clipboard());
    }

    @Test
    @Config(shadows = SecureSettingsGuard.class)
    public void withoutTheAccessibilityServiceTheDialogLeadsToItsSettings() throws Exception {
        // No service is set up here, so the form asks through a dialog instead of opening the
        // float window.
        SearchAddActivity form = addFromHeader(R.id.search_engineIV, SearchAddActivity.class);
        form.collectClassNameView.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(EasyFloat.getFloatView("collectClassName"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void functionIsAddedFromTheListHeaderRunFromTheMainScreenAndEditedFromItsRow() throws Exception {
        // The function list is opened with buttonRight2 and gets the same header long press.
        ShortcutAddActivity form = addFromHeader(R.id.buttonRight2, ShortcutAddActivity.class);
        form.nameEditText.setText("Cafés");
        // A name without a URL is refused.
        form.addButton.performClick();
        assertFalse(form.isFinishing());
        form.urlEditText.setText("geo:0,0?q=cafe");
        // The app is chosen with the chooseIcon button (request 161), then the pack with
        // chooseIconApp (request 162).
        choose(form, clickForResult(form, form.findViewById(R.id.chooseIcon), 161), CHROME);
        choose(form, clickForResult(form, form.findViewById(R.id.chooseIconApp), 162), PACK);
        form.addButton.performClick();
        assertTrue(form.isFinishing());
        FunctionModel saved = null;
        for (Object f : AppRecordStore.getFuncStore(app).listAll()) {
            if (((FunctionModel) f).getName().equals("Cafés")) saved = (FunctionModel) f;
        }
        assertEquals("geo:0,0?q=cafe", saved.getUrlScheme());
        assertEquals(CHROME, saved.getPkgName());
        // A non-empty logo file shows that the chosen icon was written to disk.
        assertTrue(new File(saved.getLogoPath()).length() > 0);

        // Tapping the row itself runs the function: its URL becomes the intent data, aimed at the
        // chosen package.
        tapRow(R.id.buttonRight2, "Cafés", R.id.contentContainerRl, null);
        Intent run = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("geo:0,0?q=cafe"), run.getData());
        assertEquals(CHROME, run.getPackage());

        ShortcutAddActivity edit = tapRow(R.id.buttonRight2, "Cafés", R.id.buttonsContainerLl2, ShortcutAddActivity.class);
        assertEquals("geo:0,0?q=cafe", edit.urlEditText.getText().toString());
        assertEquals(CHROME, edit.pkgNameTextView.getText().toString());
        edit.urlEditText.setText("intent:#Intent;action=android.intent.action.DIAL;end");
        edit.addButton.performClick();
        // The record found by the original id holds the new URL, so the edit updated it in place.
        assertEquals("intent:#Intent;action=android.intent.action.DIAL;end",
                AppRecordStore.getFuncStore(app).findFuncById(saved.getIntId()).getUrlScheme());
    }

    @Test
    public void chooserListsIndexedAppsIconPacksOrShortcutAppsAndSearchesByNameOrPinyin() throws Exception {
        // Launching first indexes the installed apps that the chooser lists.
        launch();
        ChooseAPPActivity apps = Robolectric.buildActivity(ChooseAPPActivity.class,
                new Intent(app, ChooseAPPActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(apps.adapter.getData().containsAll(List.of(CHROME, WECHAT)));
        SearchView search = (SearchView) ((Toolbar) apps.findViewById(R.id.AppToolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // WECHAT's label is found by full pinyin and by its initials, and CHROME by a prefix of
        // its label.
        search.setQuery("weixin", false);
        assertEquals(List.of(WECHAT), apps.adapter.getData());
        search.setQuery("wx", false);
        assertEquals(List.of(WECHAT), apps.adapter.getData());
        search.setQuery("chr", false);
        assertEquals(List.of(CHROME), apps.adapter.getData());
        // An empty query brings back the full list.
        search.setQuery("", false);
        assertTrue(apps.adapter.getData().contains(WECHAT));

        ChooseAPPActivity packs = Robolectric.buildActivity(ChooseAPPActivity.class,
                new Intent(app, ChooseAPPActivity.class).putExtra("isIconPack", true)).setup().get();
        // With isIconPack set, only packages that answer the theme action are listed.
        assertEquals(List.of(PACK), packs.adapter.getData());

        // Saves a shortcut for WECHAT, so the shortcut mode has an app to list.
        AppRecordStore.getTagStore(app).saveTag(new ShortcutModel("微信", "Scan",
                "intent:#Intent;action=android.intent.action.VIEW;end", "scan", WECHAT, "Main"));
        ChooseAPPActivity shortcuts = Robolectric.buildActivity(ChooseAPPActivity.class,
                new Intent(app, ChooseAPPActivity.class).putExtra("isShortcut", true).putExtra("hideFab", true)).setup().get();
        // hideFab hides the floating button but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, shortcuts.findViewById(R.id.floatingActionButton).getVisibility());
        // In shortcut mode, only apps with saved shortcuts are listed.
        assertTrue(shortcuts.adapter.getData().contains(WECHAT));
        assertFalse(shortcuts.adapter.getData().contains(CHROME));
        rowView(shortcuts.findViewById(R.id.recycler_view), shortcuts.adapter.getData().indexOf(WECHAT))
                .findViewById(R.id.contentContainerRl).performClick();
        // In shortcut mode a tap opens ShortcutActivity for that package and does not return a
        // result.
        assertFalse(shortcuts.isFinishing());
        Intent list = shadowOf(shortcuts).getNextStartedActivity();
        assertEquals(ShortcutActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(WECHAT, list.getStringExtra("pkgName"));
    }
}
