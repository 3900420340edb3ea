/*
 * Robolectric tests that drive MainActivity's controls with clicks, long clicks, raw touch events
 * and Back key events, then check view visibility and translation, the pin, history and function
 * stores, toasts and started intents. Screens are opened, typed into and waited on through the
 * helpers statically imported from RowsHost, such as open, type, idle, started and waitFor. setUp
 * puts "hello world" on the system clipboard before every test, and the header tests expect that
 * text as the clip. The local helpers wrap a click plus idle, check the pin store, build the
 * expected split deep link and drive the more-features menu.
 */
package com.evrorio.searchEVO;

import static com.evrorio.searchEVO.host.RowsHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorio.searchEVO.Settings.DialogActivity;
import com.evrorio.searchEVO.Settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import app.appmanager.GoogleTranslator;
import app.data.HeaderView;
import app.db.AppRecordStore;
import app.db.ClipModel;
import app.db.FunctionModel;
import app.db.HistoryModel;
import localserver.TranslateServer;

/** The main screen's clipboard header, more-features menu, floating button, quick-view rows, closing. */
@RunWith(RobolectricTestRunner.class)
public class MainControlsTest {
    @Before
    public void setUp() {
        // The clip is set after reset(), so every test sees "hello world" as the clipboard text.
        reset();
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "hello world"));
    }

    private static void press(MainActivity a, int id) {
        // Idling after the click lets work the click posted to the main looper run before the
        // caller asserts.
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Scans the whole pin store for an exact content match and returns on the first hit, so an
     * empty store gives false. The raw list from listAll is cast unchecked to ClipModel.
     */
    private static boolean pinned(MainActivity a, String text) {
        for (ClipModel clip : (List<ClipModel>) a.dataStore.pinStore.listAll()) if (clip.getContent().equals(text)) return true;
        return false;
    }

    /**
     * The caller must pass the query already percent-encoded, so a space arrives as "%20", as in
     * "hello%20world".
     */
    private static String participle(String query) {
        return "searchevo://main/participle?query=" + query;
    }

    @Test
    public void clipboardHeaderShowsPastesPinsAndSplits() {
        MainActivity a = open();
        HeaderView header = a.dataStore.header;
        assertTrue(header.visible && header.card.getVisibility() == View.VISIBLE);
        assertEquals("hello world", header.titleText.getText().toString());
        // The first header button pins the clip.
        header.card.findViewById(R.id.buttonsContainerLl1).performClick();
        idle();
        assertTrue(pinned(a, "hello world"));
        // Tapping the card body pastes the clip into the search box.
        header.card.findViewById(R.id.headRelativeL).performClick();
        idle();
        assertEquals("hello world", a.searchBox.getText().toString());
        // The box is emptied before the split button. With an empty box the split link carries the
        // clipboard text, just as moreFeaturesMenu checks after clearing the box.
        type(a, "");
        header.card.findViewById(R.id.buttonsContainerLl2).performClick();
        // No idle is run here, so the split intent is already recorded when the click returns.
        assertEquals(participle("hello%20world"), started().getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerLongPressPinsClipboardOrClearsHistory() {
        MainActivity a = open();
        View header = a.dataStore.header.card.findViewById(R.id.headRelativeL);
        // performLongClick returning true shows that the header consumed the long press.
        assertTrue(header.performLongClick());
        assertTrue(pinned(a, "hello world"));

        a.dataStore.historyStore.saveOrUpdateHistory(new HistoryModel("old query"));
        // A single space lists the saved history, so the one HistoryModel becomes the one adapter
        // row.
        type(a, " ");
        assertEquals(1, a.adapter.getData().size());
        // Once the list shows history, the same long press clears history instead of pinning,
        // emptying both the store and the adapter.
        header.performLongClick();
        idle();
        assertEquals(0, a.dataStore.historyStore.countRecords());
        assertEquals(0, a.adapter.getData().size());
    }

    /** Opens the more-features menu, taps an entry; the menu closes. */
    private static void menu(MainActivity a, int entry) {
        press(a, R.id.buttonRight1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.moreFeatures).getVisibility());
        // The mask is dismissed by an ACTION_DOWN at (1, 1) delivered as a touch, not by a click.
        if (entry == R.id.mask) a.findViewById(entry).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        else a.findViewById(entry).performClick();
        idle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.moreFeatures).getVisibility());
    }

    @Test
    public void moreFeaturesMenu() {
        // The pref is committed before open, so the screen starts with it. The menu entry
        // buttonRight5 is expected visible further down with it on.
        prefs().edit().putBoolean("collapse_fab_to_menu", true).commit();
        MainActivity a = open();
        menu(a, R.id.buttonRight3);
        menu(a, R.id.mask);
        type(a, "note");
        // With "note" in the box, this entry pins the box text, not the clip.
        menu(a, R.id.buttonRight4);
        assertTrue(pinned(a, "note"));
        menu(a, R.id.buttonRight6);
        assertEquals(participle("note"), started().getDataString());
        // Long pressing the menu button empties the search box.
        assertTrue(a.findViewById(R.id.buttonRight1).performLongClick());
        assertEquals("", a.searchBox.getText().toString());
        // After the box was cleared, the split entry falls back to the clipboard text.
        menu(a, R.id.buttonRight6);
        assertEquals(participle("hello%20world"), started().getDataString());

        menu(a, R.id.buttonRight7);
        // The scan screen is started for a result, so it is read from the for-result queue with
        // request code 400.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(400, scan.requestCode);
        menu(a, R.id.buttonRight8);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonRight5).getVisibility());
        menu(a, R.id.buttonRight5);
        assertEquals(DialogActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void floatingButtonTranslatesTheTypedText() throws Exception {
        // The translator is pointed at the local TranslateServer before the screen opens, so the
        // lookup never leaves the test.
        GoogleTranslator.baseUrl = TranslateServer.url();
        MainActivity a = open();
        type(a, "hello");
        press(a, R.id.floatingActionButton);
        // The translation arrives asynchronously, so the header is polled until it shows the reply
        // TranslateServer gives for "hello".
        waitFor(() -> a.dataStore.header.visible && "你好".equals(a.dataStore.header.titleText.getText().toString()));
    }

    @Test
    public void recentAndFrequentAppRows() {
        install("com.example.maps", "Maps");
        install("com.example.mail", "Mail");
        install("com.example.bank", "Bank");
        // The bank app is hidden, so its usage stats must not produce a row.
        prefs().edit().putBoolean("showRecentlyAPP", true).putBoolean("showCommonlyAPP", true)
                .putStringSet("hide_APP_list", Collections.singleton("com.example.bank")).commit();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
        String[] used = {"com.example.bank", "com.example.mail", "com.example.maps"};
        // lastTimeUsed becomes 1 for bank, 2 for mail and 3 for maps, so maps is the most recent
        // use and bank the oldest.
        for (int i = 0; i < used.length; i++) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(used[i]).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(i + 1).build());
        }
        MainActivity first = open();
        type(first, "Mail");
        // Clicking the first row's button with "Mail" typed is what leaves Mail as the single
        // entry of the frequent row opened next.
        click(first, 0, R.id.buttonsContainerLl1);

        MainActivity a = open();
        LinearLayout recent = a.quickView.primaryAppRow, frequent = a.quickView.secondaryAppRow;
        // The rows fill in the background. Recent expects 2 children because bank is hidden, and
        // frequent expects 1, Mail.
        waitFor(() -> recent.getChildCount() == 2 && frequent.getChildCount() == 1);
        assertEquals(View.VISIBLE, recent.getVisibility());
        // Each child is tagged with its package name, and the order is newest first: maps (time 3)
        // before mail (time 2).
        assertEquals("com.example.maps", recent.getChildAt(0).getTag());
        assertEquals("com.example.mail", recent.getChildAt(1).getTag());
        assertEquals("com.example.mail", frequent.getChildAt(0).getTag());
        // Tapping a recent app launches its package and closes the search screen.
        recent.getChildAt(0).performClick();
        assertEquals("com.example.maps", started().getComponent().getPackageName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void engineRowSearchesTheBoxText() {
        MainActivity a = open();
        LinearLayout line = a.quickView.searchEngineRow.engineViews.get(0);
        // The engine line fills asynchronously, so it is polled until its three engine views are
        // present.
        waitFor(() -> line.getChildCount() == 3);
        // Child 1 is the second engine. With an empty box it only toasts and starts nothing.
        line.getChildAt(1).performClick();
        idle();
        assertEquals(app().getString(R.string.toast_linearSearchEng_click_blank), ShadowToast.getTextOfLatestToast());
        type(a, "cats");
        line.getChildAt(1).performClick();
        // With text in the box the same engine opens its search URL, and the query is written to
        // history once.
        assertEquals("https://www.google.com/search?q=cats", started().getDataString());
        assertEquals(1, a.dataStore.historyStore.countRecords());
    }

    @Test
    public void urlRowRunsTheFunctionWithItsPackage() {
        install("com.example.maps", "Maps");
        prefs().edit().putBoolean("showQuickViewURL", true).commit();
        // The function is stored before the screen opens and names a package, so the quick-view
        // URL row shows it.
        AppRecordStore.getFuncStore(app()).saveFunc(new FunctionModel("Home", "geo:0,0?q=home", "", "com.example.maps"));
        MainActivity a = open();
        LinearLayout line = a.quickView.urlRow.urlViews.get(0);
        waitFor(() -> line.getChildCount() == 3);
        assertEquals(View.VISIBLE, a.quickView.urlRow.getVisibility());
        View home = line.getChildAt(0);
        assertEquals("Home", ((TextView) home.findViewById(R.id.quickView_url_tv)).getText().toString());
        home.findViewById(R.id.quickView_url_iv).performClick();
        Intent run = started();
        // The started intent carries both the function's package and its URI as data.
        assertEquals("com.example.maps geo:0,0?q=home", run.getPackage() + " " + run.getDataString());
    }

    @Test
    public void quickViewSlidesAwayOnScrollAndReturnsAtTop() {
        MainActivity a = open();
        // Twenty pins make the list tall enough to scroll.
        for (int i = 0; i < 20; i++) a.itemActions.addFastPin("pin " + i);
        idle();
        // Scrolling down 300 px slides the quick view down and the floating button sideways.
        a.recyclerView.scrollBy(0, 300);
        idle();
        assertTrue(a.quickView.getTranslationY() > 0);
        assertTrue(a.fab.getTranslationX() > 0);
        LockSupport.parkNanos(250_000_000); // the bar ignores a show within 200 ms (wall clock) of its hide
        // Scrolling back to the top brings both bars back to zero translation. This is polled
        // because the return animates.
        a.recyclerView.smoothScrollToPosition(0);
        waitFor(() -> a.quickView.getTranslationY() == 0 && a.fab.getTranslationX() == 0);
    }

    @Test
    public void backOrTapOnEmptyListAreaClosesWithExitAnimation() {
        MainActivity a = open();
        // Back is sent as a down and up pair. The screen does not finish at once; it hides the
        // quick view and runs an exit animation on the list first.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals(View.INVISIBLE, a.quickView.getVisibility());
        assertNotNull(a.recyclerView.getAnimation());
        waitFor(a::isFinishing);

        MainActivity b = open();
        long t = SystemClock.uptimeMillis();
        // A short tap at (5, 5) with no row under it, with the up event 10 ms after the down,
        // closes the screen the same way Back does.
        b.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        b.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.INVISIBLE, b.quickView.getVisibility());
        waitFor(b::isFinishing);
    }
}
