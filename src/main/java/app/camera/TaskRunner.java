/*
 * Bundles nine unrelated jobs into one Runnable. Each constructor stores its argument as the
 * target together with a fixed task code, and run() switches on that code, casting the target back
 * to the type that constructor took. The jobs include delayed data loading, small UI actions,
 * resetting stored app records, filling a row with recently used apps, and binding the camera for
 * scanning. Code 22 has no case label of its own, so the scan binding runs in the default branch.
 */
package app.camera;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.appmanager.AccessibilityUtils;
import app.appmanager.AppAction;
import app.appmanager.AppUtils;
import app.appmanager.UiUtils;
import app.data.DataManager;
import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.ShortcutModel;
import app.model.ItemType;
import app.scan.FrameAnalyzer;
import app.scan.ScanController;
import app.screen.ActionDialog;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenCaptureBindConnection;
import com.evrorio.searchEVO.Settings.SettingsActivity;
import com.evrorio.searchEVO.View.LinearAPP;
import com.evrorio.searchEVO.View.ScreenContentLayout;

import com.j256.ormlite.stmt.QueryBuilder;

import icebox.IceboxHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runnable that performs one of several tasks, chosen by the constructor used.
 */
public final class TaskRunner implements Runnable {
    /**
     * Ranges over the codes 14 to 22, each fixed by one constructor; run() relies on it matching
     * the target's real type, or the cast fails.
     */
    public final int taskType;
    public final Object target;
    /** The scanner's frame analyzer runs here; one thread serves every run of the scan task. */
    private static final Executor ANALYZER_EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public final void run() {
        int kind = this.taskType;
        Object obj = this.target;
        switch (kind) {
            // Waits 200 ms, then loads contacts, then the shortcut section, then apps, in that
            // order.
            case 14:
                DataManager dataManager = (DataManager) obj;
                Objects.requireNonNull(dataManager);
                try {
                    Thread.sleep(200);
                    dataManager.initContacts();
                    // When beginSection returns false, the shortcut section is marked loaded
                    // directly instead.
                    if (!dataManager.beginSection(ItemType.SHORTCUT)) {
                        dataManager.markSectionLoaded(ItemType.SHORTCUT);
                    }
                    dataManager.initApps();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            case 15:
                ((AccessibilityUtils.EnableCallback) obj).onAlreadyEnabled();
                return;
            case 16:
                ((AppAction) obj).perform();
                return;
            case 17:
                ActionDialog actionDialog = (ActionDialog) obj;
                actionDialog.setVisible(false);
                return;
            case 18:
                UiUtils.showToast(((ScreenCaptureBindConnection) obj).activity.getApplicationContext(), R.string.toast_activity_screenContent_qr_not_found);
                return;
            case 19:
                SettingsActivity.SettingsFragment settingsFragment = (SettingsActivity.SettingsFragment) obj;
                // The initDiscardPack flag is saved as true before the stores are cleared.
                PreferenceManager.getDefaultSharedPreferences(settingsFragment.requireContext()).edit().putBoolean("initDiscardPack", true).apply();
                Context context = settingsFragment.getContext();
                // The discard store lives in a static field and is created on first use with the
                // given context.
                if (AppRecordStore.discardStore == null) {
                    AppRecordStore.discardStore = new AppRecordStore(context, AppRecordStore.TYPE_APK_DISCARD);
                }
                AppRecordStore.discardStore.clearTable();
                AppRecordStore.getApkStore(settingsFragment.getContext()).clearTable();

                AppRecordStore appRecordStore = AppRecordStore.getTagStore(settingsFragment.getContext());
                Objects.requireNonNull(appRecordStore);
                List is = null;
                try {
                    QueryBuilder<ShortcutModel, Integer> u = (QueryBuilder) appRecordStore.dao.queryBuilder();
                    // Only user-created shortcuts are kept; if this query fails the list stays
                    // null and the shortcut table is left as it is.
                    u.where().eq("isUser", true);
                    is = u.query();
                } catch (SQLException se) {
                    se.printStackTrace();
                }
                if (is != null) {
                    try {
                        // Deleting every row and resetting the sqlite_sequence entry restarts the
                        // table's id counter. The kept shortcuts are then saved again with ids 1
                        // to n; for example, user shortcuts with ids 4, 9 and 12 come back as 1, 2
                        // and 3.
                        appRecordStore.dao.executeRaw("delete from t_shortcut");
                        appRecordStore.dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_shortcut'");
                        for (int i = 0; i < is.size(); i++) {
                            ((ShortcutModel) is.get(i)).setId(i + 1);
                            appRecordStore.saveTag((ShortcutModel) is.get(i));
                        }
                    } catch (SQLException se) {
                        se.printStackTrace();
                    }
                }
                // Runs after the stores are cleared, whether or not the shortcut rebuild
                // succeeded.
                AppUtils.syncInstalledApps(settingsFragment.getContext());
                return;
            case 20:
                LinearAPP linearAPP = (LinearAPP) obj;
                // With no saved set, an empty set is used, so no app is filtered out as hidden.
                Set<String> hiddenApps = linearAPP.prefs.getStringSet("hide_APP_list", new HashSet<>());
                List<UsageStats> list;
                long time = System.currentTimeMillis();
                // Only usage reported for the last 1000 ms, at INTERVAL_BEST granularity, is
                // considered.
                list = ((UsageStatsManager) linearAPP.getContext().getSystemService(Context.USAGE_STATS_SERVICE)).queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 1000, time);
                // A null or empty result becomes an empty list, so no buttons are added.
                if (list != null && list.size() != 0) {
                    list.sort(SortOrders.USAGE_STATS);
                    ArrayList<UsageStats> recent_apps = new ArrayList<>();
                    PackageManager packageManager = linearAPP.getContext().getPackageManager();
                    for (UsageStats usageStats : list) {
                        try {
                            // A package without a launch intent is skipped only when
                            // IceboxHelper.queryState returns 0; with any other state it is still
                            // considered.
                            if (packageManager.getLaunchIntentForPackage(usageStats.getPackageName()) == null) {
                                if (IceboxHelper.queryState(linearAPP.getContext(), usageStats.getPackageName()) == 0) {
                                    continue;
                                }
                            }
                            // Skips this app's own package and any package whose name contains
                            // "launcher".
                            if (usageStats.getPackageName().contains("com.evrorio.searchEVO") || usageStats.getPackageName().contains("launcher")) {
                                continue;
                            }
                            if (hiddenApps.contains(usageStats.getPackageName())) {
                                continue;
                            }
                            recent_apps.add(usageStats);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The size is checked only after an entry is added or an exception is
                        // printed, and the loop stops once it exceeds 10. It therefore keeps at
                        // most 11 apps: adding the eleventh makes the size 11, which ends the
                        // loop.
                        if (recent_apps.size() > 10) {
                            break;
                        }
                    }
                    list = recent_apps;
                } else {
                    list = new ArrayList<>();
                }
                // Adds each kept package as a labeled button or as an icon button, depending on
                // showLabels.
                for (UsageStats i : list) {
                    if (linearAPP.showLabels) {
                        linearAPP.addLabeledButton(null, i.getPackageName());
                    } else {
                        linearAPP.addIconButton(i.getPackageName());
                    }
                }
                return;
            case 21:
                ((ScreenContentLayout) obj).removeAllViews();
                return;

            default:
                // Reached by code 22 from the scan constructor, and by any code without its own
                // case.
                ScanController scanController = (ScanController) obj;
                Objects.requireNonNull(scanController);
                try {
                    Preview previewCase = new Preview.Builder().build();
                    // A selector built with no filters, so the provider's default camera choice
                    // applies.
                    CameraSelector cameraChooser = new CameraSelector.Builder().build();

                    previewCase.setSurfaceProvider(scanController.previewView.getSurfaceProvider());
                    // Only the latest frame is kept for analysis (STRATEGY_KEEP_ONLY_LATEST).
                    ImageAnalysis analysisCase = new ImageAnalysis.Builder()
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .build();
                    // Every run hands the analyzer to the one shared single-thread executor.
                    analysisCase.setAnalyzer(ANALYZER_EXECUTOR, new FrameAnalyzer(scanController, 2));
                    // A camera from an earlier run means use cases are already bound, so all of
                    // them are unbound before the new pair is bound. get() waits for the provider
                    // future to complete.
                    if (scanController.camera != null) {
                        scanController.providerFuture.get()

                                .unbindAll();
                    }



                    // The returned camera is stored, so the next run of this task sees it and
                    // unbinds first.
                    scanController.camera = scanController.providerFuture.get().bindToLifecycle(scanController.lifecycleOwner, cameraChooser, previewCase, analysisCase);

                } catch (Exception exception) {
                    // Any failure, including a failed provider future, is only logged, and the
                    // camera field keeps its previous value.
                    Log.e("TaskRunner", "camera binding failed", exception);
                }
        }
    }


    public TaskRunner(ScreenCaptureBindConnection target){
        this.taskType = 18;
        this.target = target;
    }
    public TaskRunner(SettingsActivity.SettingsFragment target){
        this.taskType = 19;
        this.target = target;
    }
    public TaskRunner(LinearAPP target){
        this.taskType = 20;
        this.target = target;
    }
    public TaskRunner(ScreenContentLayout target){
        this.taskType = 21;
        this.target = target;
    }
    public TaskRunner(AccessibilityUtils.EnableCallback target){
        this.taskType = 15;
        this.target = target;
    }
    public TaskRunner(AppAction target){
        this.taskType = 16;
        this.target = target;
    }
    public TaskRunner(ActionDialog target){
        this.taskType = 17;
        this.target = target;
    }
    /**
     * Code 22 has no case label of its own, so it falls to the default branch in run().
     */
    public TaskRunner(ScanController target){
        this.taskType = 22;
        this.target = target;
    }

    public TaskRunner(DataManager target){
        this.taskType = 14;
        this.target = target;
    }
}
