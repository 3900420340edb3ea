package com.evrorio.searchEVO.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.db.AppRecordStore;
import app.db.SearchDbHelper;
import app.model.ItemType;

/** Drives the main screen's result rows as a user does: taps, row buttons, swipes and drags. */
public final class RowsHost {
    public static Application app() { return RuntimeEnvironment.getApplication(); }

    public static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(app()); }

    /** Fresh stores for the test's database; no welcome screen. */
    public static void reset() {
        // Work an earlier test's screen left on its own threads would reopen the stores on its database.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            try {
                if (t.getName().startsWith("Thread-")) t.join(2000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        SearchDbHelper.instance = null;
        AppRecordStore.apkStore = AppRecordStore.discardStore = AppRecordStore.contactStore = AppRecordStore.funcStore =
                AppRecordStore.historyStore = AppRecordStore.clipStore = AppRecordStore.searchStore = AppRecordStore.tagStore = null;
        prefs().edit().putBoolean("showWelcome", false).commit();
    }

    /** An installed app with a launcher activity, as the package manager lists it. */
    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 300;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The screen from the launcher intent, once its background sync has indexed apps. */
    public static MainActivity open() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitFor(() -> a.dataStore.loadedSections[ItemType.APPS.ordinal()]);
        return a;
    }

    public static void idle() { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); }

    /** Idles until the condition holds (work on other threads included), at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Types into the search box and lets the list follow. */
    public static void type(MainActivity a, String text) {
        a.searchBox.setText(text);
        idle();
    }

    public static RecyclerView.ViewHolder holder(MainActivity a, int row) {
        idle();
        a.recyclerView.scrollToPosition(a.adapter.getHeaderLayoutCount() + row);
        idle();
        return a.recyclerView.findViewHolderForAdapterPosition(a.adapter.getHeaderLayoutCount() + row);
    }

    /** Taps a view of a result row: R.id.contentContainerRl or a row button. */
    public static void click(MainActivity a, int row, int id) {
        View view = holder(a, row).itemView.findViewById(id);
        assertTrue(view.getVisibility() == View.VISIBLE && view.performClick());
        idle();
    }

    private static ItemTouchHelper.Callback touch(MainActivity a) { return a.adapter.getDraggableModule().getItemTouchHelperCallback(); }

    /** Swipes a row away, the calls ItemTouchHelper makes. */
    public static void swipe(MainActivity a, int row) {
        RecyclerView.ViewHolder h = holder(a, row);
        assertTrue(touch(a).isItemViewSwipeEnabled());
        touch(a).onSelectedChanged(h, ItemTouchHelper.ACTION_STATE_SWIPE);
        touch(a).onSwiped(h, ItemTouchHelper.START);
        touch(a).clearView(a.recyclerView, h);
        idle();
    }

    /** Long-press drags a row one place down, the calls ItemTouchHelper makes. */
    public static void dragDown(MainActivity a, int row) {
        RecyclerView.ViewHolder from = holder(a, row), to = holder(a, row + 1);
        assertTrue(touch(a).isLongPressDragEnabled());
        touch(a).onSelectedChanged(from, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(touch(a).onMove(a.recyclerView, from, to));
        touch(a).onMoved(a.recyclerView, from, from.getAdapterPosition(), to, to.getAdapterPosition(), 0, 0);
        touch(a).clearView(a.recyclerView, from);
        idle();
    }

    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The next Intent the app started, from any of its contexts. */
    public static Intent started() { return shadowOf(app()).getNextStartedActivity(); }
}
