package app.camera;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;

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

import cameracore.AnalysisCase;
import cameracore.CameraChooser;
import cameracore.CameraCriterion;
import cameracore.FrameProcessor;
import cameracore.ImageFrame;
import cameracore.PendingSurfaceRequest;
import cameracore.Preconditions;
import cameracore.PreviewCase;
import cameracore.ProcessingSurface;
import cameracore.SafeImageSource;

import cameraimpl.AnalysisConfig;
import cameraimpl.CameraStateRegistry;
import cameraimpl.Config;
import cameraimpl.DeferredAction;
import cameraimpl.OptionsBundle;
import cameraimpl.OutputConfig;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenCaptureBindConnection;
import com.evrorio.searchEVO.Settings.SettingsActivity;
import com.evrorio.searchEVO.View.LinearAPP;
import com.evrorio.searchEVO.View.ScreenContentLayout;

import components.OwnerComponent;
import futures.PendingFuture;
import icebox.IceboxHelper;
import logging.ErrorLogger;
import orm.QueryBuilder;
import util.StateChecks;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Runnable that performs one of several tasks, chosen by the constructor used.
 */
public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run(); each constructor fixes it, and type 22 (ScanController) is
     * served by the default branch.
     */
    public final int taskType;
    public final Object target;

    /**
     * Dispatches on taskType and casts target to the type its constructor accepted, so taskType
     * and target must always be set as a pair.
     */
    @Override
    public final void run() {
        int oid = 0;
        int kind = this.taskType;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((DeferredAction) obj).perform();
                return;
            case 1:
                CameraDeviceController.StateCallback.ReopenTask reopenTask = (CameraDeviceController.StateCallback.ReopenTask) obj;
                // A cancelled reopen does nothing; otherwise the owner must still be REOPENING or
                // checkState fails before tryOpen runs.
                if (!reopenTask.cancelled) {
                    StateChecks.checkState(reopenTask.outer.owner.state == CameraDeviceController.InternalState.REOPENING, null);
                    reopenTask.outer.owner.tryOpen(true);
                }
                return;
            case 2:
                Set set = (Set) obj;
                // Sessions are notified in the set's iteration order, which is insertion order for
                // the LinkedHashSet the constructor takes.
                for (SyncSession syncSession : (Set<SyncSession>) set) {
                    syncSession.getStateCallback().onClosed(syncSession);
                }
                return;
            case 3:
                BaseSyncSession baseSession = (BaseSyncSession) obj;
                baseSession.finishClose(baseSession);
                return;
            case 4:
                QuirkSyncSession quirkSession = (QuirkSyncSession) obj;
                QuirkSyncSession.closeDeferred(quirkSession);
                return;
            case 5:
                SafeImageSource imageSource = (SafeImageSource) obj;
                synchronized (imageSource.lock) {
                    // Closing is flagged under the lock before detaching, and the source is closed
                    // here only when no images are active.
                    imageSource.closing = true;

                    imageSource.delegate.detach();
                    if (imageSource.activeCount == 0) {
                        imageSource.close();
                    }
                }
                return;

            case 6:
                FrameProcessor processor = (FrameProcessor) obj;

                synchronized (processor.lock) {
                    // Clearing pendingTask first lets another task be scheduled, and the queued
                    // frame is taken and nulled before processing so it is handled once.
                    processor.pendingTask = null;

                    ImageFrame st = processor.queuedFrame;
                    if (st != null) {
                        processor.queuedFrame = null;
                        processor.process(st);

                    }
                }
                return;
            case 7:
                HandlerThread handlerThread = (HandlerThread) obj;
                handlerThread.quitSafely();
                return;
            case 8:
                final ProcessingSurface processingSurface = (ProcessingSurface) obj;
                synchronized (processingSurface.lock) {
                    // The released flag makes a second run a no-op; the reader, input surface and
                    // listener are each closed at most once, in that order.
                    if (!processingSurface.released) {
                        processingSurface.imageReader.close();
                        processingSurface.inputSurface.release();
                        processingSurface.closeListener.onClosed();
                        processingSurface.released = true;
                    }
                }
                return;
            case 9:
                ((PendingSurfaceRequest) obj).surfaceFuture.cancel(true);
                return;
            case 10:
                CameraDeviceController.OpenAvailableCallback callback = (CameraDeviceController.OpenAvailableCallback) obj;
                // Opens only if the owner is still PENDING_OPEN; any other state leaves the
                // controller alone.
                if (callback.owner.state == CameraDeviceController.InternalState.PENDING_OPEN) {
                    callback.owner.tryOpen(false);
                }
                return;
            case 11:
                ((PendingFuture) obj).cancel(true);
                return;
            case 12:
                androidx.camera.view.d_2 viewImpl = (androidx.camera.view.d_2) obj;
                androidx.camera.view.c_2.a_2 pending = viewImpl.g;
                // The pending callback is completed once and then dropped so a later run cannot
                // complete it again.
                if (pending != null) {
                    ((PreviewStreamCallback) pending).complete();
                    viewImpl.g = null;
                }
                return;
            case 13:
                OwnerComponent owner = (OwnerComponent) obj;
                Preconditions.checkNotNullParameter(owner, "this$0");

                return;
            case 14:
                DataManager dataManager = (DataManager) obj;
                Objects.requireNonNull(dataManager);
                try {
                    // Waits 200 ms before loading; an interrupt during the wait skips contacts,
                    // shortcuts and apps entirely.
                    Thread.sleep(200);
                    dataManager.initContacts();
                    // When beginSection returns false, the shortcut section is marked loaded
                    // directly.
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
                // The preference is written before the stores are cleared, so it is set even if
                // clearing fails later.
                PreferenceManager.getDefaultSharedPreferences(settingsFragment.U()).edit().putBoolean("initDiscardPack", true).apply();
                Context context = settingsFragment.j();
                if (AppRecordStore.discardStore == null) {
                    AppRecordStore.discardStore = new AppRecordStore(context, 1);
                }
                AppRecordStore.discardStore.clearTable();
                AppRecordStore.getApkStore(settingsFragment.j()).clearTable();

                AppRecordStore appRecordStore = AppRecordStore.getTagStore(settingsFragment.j());
                Objects.requireNonNull(appRecordStore);
                List is = null;
                try {
                    QueryBuilder<ShortcutModel, Integer> u = appRecordStore.dao.getShortcutDao().queryBuilder();
                    // Only user-created shortcuts are kept; if this query fails the list is empty
                    // and every shortcut is lost by the delete below.
                    u.whereEquals("isUser", true);
                    is = u.query();
                } catch (SQLException se) {
                    se.printStackTrace();
                    is = new ArrayList<>();
                }
                try {
                    appRecordStore.dao.executeRaw("delete from t_shortcut");
                    // Resetting the SQLite autoincrement counter together with the re-save below
                    // renumbers kept shortcuts densely, e.g. three kept rows get ids 1, 2 and 3.
                    appRecordStore.dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_shortcut'");
                    for (int i = 0; i < is.size(); i++) {
                        ((AppEntry) is.get(i)).setId(i + 1);
                        appRecordStore.saveTag((AppEntry) is.get(i));
                    }
                } catch (SQLException se) {
                    se.printStackTrace();
                }
                AppUtils.syncInstalledApps(settingsFragment.j());
                return;
            case 20:
                LinearAPP linearAPP = (LinearAPP) obj;
                Set<String> HashSet = linearAPP.prefs.getStringSet("hide_APP_list", new HashSet<>());
                List<UsageStats> list;
                long time = System.currentTimeMillis();
                // Interval type 4 is INTERVAL_BEST, queried over the one-second window ending now;
                // a null or empty result shows no buttons.
                list = ((UsageStatsManager) linearAPP.getContext().getSystemService("usagestats")).queryUsageStats(4, time - 1000, time);
                if (list != null && list.size() != 0) {
                    list.sort(SortOrders.USAGE_STATS);
                    ArrayList<UsageStats> recent_apps = new ArrayList<>();
                    PackageManager packageManager = linearAPP.getContext().getPackageManager();
                    for (UsageStats usageStats : list) {
                        try {
                            // Packages without a launch intent are kept only when IceboxHelper
                            // reports a non-zero state for them.
                            if (packageManager.getLaunchIntentForPackage(usageStats.getPackageName()) == null) {
                                if (IceboxHelper.getAppState(linearAPP.getContext(), usageStats.getPackageName()) == 0) {
                                    continue;
                                }
                            }
                            // Drops this app's own package, any package whose name contains
                            // "launcher", and packages in the hidden list.
                            if (usageStats.getPackageName().contains("com.evrorio.searchEVO") || usageStats.getPackageName().contains("launcher")) {
                                continue;
                            }
                            if (HashSet.contains(usageStats.getPackageName())) {
                                continue;
                            }
                            recent_apps.add(usageStats);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The check runs after each add, so at most 11 entries are kept.
                        if (recent_apps.size() > 10) {
                            break;
                        }
                    }
                    list = recent_apps;
                } else {
                    list = new ArrayList<>();
                }
                for (UsageStats i : list) {
                    // Buttons are added in the sorted usage order, labeled or icon-only depending
                    // on showLabels.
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
                ScanController scanController = (ScanController) obj;
                Objects.requireNonNull(scanController);
                try {
                    OptionsBundle previewOptions = OptionsBundle.create();
                    PreviewCase.Builder builder = new PreviewCase.Builder(previewOptions);
                    Objects.requireNonNull(scanController.settings);
                    Config.Option aspectRatio = OutputConfig.TARGET_ASPECT_RATIO;
                    if (previewOptions.retrieveOption(aspectRatio, null) != null && previewOptions.retrieveOption(OutputConfig.TARGET_RESOLUTION, null) != null) {
                        throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
                    }
                    PreviewCase previewCase = new PreviewCase(builder.buildConfig());
                    Objects.requireNonNull(scanController.settings);
                    CameraChooser cameraChooser = new CameraChooser(new LinkedHashSet<CameraCriterion>());

                    previewCase.setSurfaceProvider(scanController.previewView.getSurfaceProvider());
                    OptionsBundle analysisOptions = OptionsBundle.create();
                    AnalysisCase.Builder analysisBuilder = new AnalysisCase.Builder(analysisOptions);
                    // Backpressure strategy is set to 0 at OPTIONAL priority on the analysis
                    // options.
                    analysisOptions.insertOption(AnalysisConfig.BACKPRESSURE_STRATEGY, Config.OptionPriority.OPTIONAL, oid);
                    Objects.requireNonNull(scanController.settings);
                    if (analysisOptions.retrieveOption(aspectRatio, null) != null && analysisOptions.retrieveOption(OutputConfig.TARGET_RESOLUTION, null) != null) {
                        throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
                    }
                    AnalysisCase analysisCase = new AnalysisCase(analysisBuilder.buildConfig());
                    // Each run creates a new single-thread executor for the analyzer.
                    analysisCase.setAnalyzer(Executors.newSingleThreadExecutor(), new FrameAnalyzer(scanController, 2));
                    // An existing binding is removed before binding again, so repeated runs do not
                    // stack use cases.
                    if (scanController.camera != null) {
                        scanController.providerFuture.get()

                                .unbindAll();
                    }



                    // Any exception, including from waiting on providerFuture, is logged and
                    // leaves camera unassigned by this run.
                    scanController.camera = scanController.providerFuture.get().bindToLifecycle(scanController.lifecycleOwner, cameraChooser, previewCase, analysisCase);

                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                }
        }
    }


    public TaskRunner(HandlerThread target){
        this.taskType = 7;
        this.target = target;
    }
    public TaskRunner(androidx.camera.view.d_2 target){
        this.taskType = 12;
        this.target = target;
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
    public TaskRunner(PendingFuture target){
        this.taskType = 11;
        this.target = target;
    }
    public TaskRunner(ScanController target){
        this.taskType = 22;
        this.target = target;
    }

    public TaskRunner(LinkedHashSet target){
        this.taskType = 2;
        this.target = target;
    }
    public TaskRunner(BaseSyncSession target){
        this.taskType = 3;
        this.target = target;
    }
    public TaskRunner(QuirkSyncSession target){
        this.taskType = 4;
        this.target = target;
    }
    public TaskRunner(CameraDeviceController.StateCallback.ReopenTask target){
        this.taskType = 1;
        this.target = target;
    }
    public TaskRunner(PendingSurfaceRequest target){
        this.taskType = 9;
        this.target = target;
    }
    public TaskRunner(FrameProcessor target){
        this.taskType = 6;
        this.target = target;
    }
    public TaskRunner(ProcessingSurface target){
        this.taskType = 8;
        this.target = target;
    }
    public TaskRunner(SafeImageSource target){
        this.taskType = 5;
        this.target = target;
    }
    public TaskRunner(DeferredAction target){
        this.taskType = 0;
        this.target = target;
    }
    public TaskRunner(CameraStateRegistry.OpenListener target){
        this.taskType = 10;
        this.target = target;
    }
    public TaskRunner(DataManager target){
        this.taskType = 14;
        this.target = target;
    }
}
