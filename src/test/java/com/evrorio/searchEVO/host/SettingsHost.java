package com.evrorio.searchEVO.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import app.db.AppRecordStore;
import app.db.SearchDbHelper;

/** Drives the settings screens the way a user does: rows of lists, list dialogs, other apps. */
public final class SettingsHost {
    private SettingsHost() {
    }

    /** The stores are process-wide singletons; each test gets them on its own database. */
    public static void freshStores() {
        SearchDbHelper.instance = null;
        AppRecordStore.apkStore = AppRecordStore.discardStore = AppRecordStore.contactStore = AppRecordStore.funcStore =
                AppRecordStore.historyStore = AppRecordStore.clipStore = AppRecordStore.searchStore = AppRecordStore.tagStore = null;
    }

    /** Stores a user-made ("Mine") and a parsed ("Parsed") shortcut of com.example.notes. */
    public static AppRecordStore seedShortcuts() {
        AppRecordStore tags = AppRecordStore.getTagStore(RuntimeEnvironment.getApplication());
        app.db.ShortcutModel mine = new app.db.ShortcutModel("Notes", "Mine", "#Intent;end", "", "com.example.notes", "Main");
        mine.setUser(true);
        tags.saveTag(mine);
        tags.saveTag(new app.db.ShortcutModel("Notes", "Parsed", "#Intent;end", "p", "com.example.notes", "Main"));
        return tags;
    }

    /** The settings host as the main screen's menu starts it. */
    public static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    public static PreferenceFragmentCompat current(SettingsActivity host) {
        return (PreferenceFragmentCompat) host.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Taps the home entry key and returns the page it opened. */
    public static PreferenceFragmentCompat page(SettingsActivity host, String key) {
        click(current(host), key);
        return current(host);
    }

    /** Taps the row of the preference key. */
    public static void click(PreferenceFragmentCompat page, String key) {
        RecyclerView list = page.getListView();
        row(list, ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the list preference key and picks value in its dialog. */
    public static void choose(PreferenceFragmentCompat page, String key, String value) {
        click(page, key);
        int index = ((androidx.preference.ListPreference) page.findPreference(key)).findIndexOfValue(value);
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /** The laid-out row at position. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs action and waits for the threads it starts. */
    public static void andWait(Runnable action) throws InterruptedException {
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) thread.join(10000);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The started activity of class type, skipping others started before it. */
    public static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getName() + " was not started");
    }

    /** Installs app pkg labelled label, whose activity pkg.Main answers each of actions. */
    public static ComponentName install(String pkg, String label, String... actions) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            if (action.equals(Intent.ACTION_MAIN)) filter.addCategory(Intent.CATEGORY_LAUNCHER);
            if (action.equals(Intent.ACTION_VIEW)) filter.addDataScheme("http");
            pm.addIntentFilterForActivity(main, filter);
        }
        return main;
    }
}
