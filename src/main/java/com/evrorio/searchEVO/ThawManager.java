/*
 * Checks whether a package needs thawing, and thaws or freezes apps through one of two external
 * helpers, IceBox or Stop App, chosen by the thaw_mode preference. Thaw work runs on a new thread
 * through StartActivityRunnable, which receives this manager, the package and a listener to
 * notify. thawThenRun chooses between a done-only listener built by OpenSourceListener and the
 * result listener itself. Each freeze setter runs its install, role and permission checks in order
 * and stops at the first failing one with a toast or a permission request.
 */
package com.evrorio.searchEVO;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.appmanager.AppUtils;
import app.appmanager.UiUtils;
import app.camera.OpenSourceListener;
import app.camera.StartActivityRunnable;

import icebox.IceboxHelper;
import stopapp.StopAppHelper;

public class ThawManager {

    public Activity activity;
    public Context context;

    public SharedPreferences preferences;

    public ThawManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns at once while the work runs on a new thread, so callers must not expect the thaw to
     * be done when this returns.
     */
    public void thawInBackground(String pkgName, ThawDoneListener listener) {
        Thread thread = new Thread(new StartActivityRunnable(this, pkgName, listener));
        thread.start();
    }

    // mode: 1: root, 2: ice, 3: stop app
    public int getThawMode() {
        // Unknown values take the default branch, so any string other than ice or stop-app,
        // including the default root, gives 1.
        String modeStr = preferences.getString("thaw_mode", "root");
        switch (modeStr) {
            case "ice":
                return 2;
            case "stop-app":
                return 3;
            default:
                return 1;
        }
    }

    public boolean isPackageEnabled(String pkgName) {
        try {
            // A queried state above zero gives true, zero or below gives false, and a package that
            // cannot be found also counts as true.
            if (IceboxHelper.queryState(context, pkgName) <= 0) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }

    }

    public void setIceboxFrozen(String mPackageName, boolean isFrozen) {
        boolean isAppInstalled = AppUtils.isAppInstalled(context, "com.catchingnow.icebox");
        if (!isAppInstalled) {
            UiUtils.showToast(context, R.string.app_manager_ice_not_install);
            return;
        }
        // The IceBox package itself must have isPackageEnabled false before any call is made;
        // otherwise the user is told it is not enabled.
        boolean isAppEnabled = isPackageEnabled("com.catchingnow.icebox");
        if (isAppEnabled) {
            UiUtils.showToast(context, R.string.app_manager_ice_not_enable);
            return;
        }
        boolean isSdkPermissionGranted = ContextCompat.checkSelfPermission(context,
                "com.catchingnow.icebox.SDK") == PackageManager.PERMISSION_GRANTED;
        // Without the SDK permission it is requested with request code 563 and the method returns,
        // so the freeze or thaw must be requested again after the grant.
        if (!isSdkPermissionGranted) {
            ActivityCompat.requestPermissions(activity, new String[]{"com.catchingnow.icebox.SDK"}, 563);
            return;
        }

        try {
            IceboxHelper.setFrozen(context, isFrozen, mPackageName);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the helper becomes a toast instead of a crash.
            UiUtils.showToast(context, R.string.app_manager_ice_call_fail);
            e.printStackTrace();
        }
    }

    public void setStopAppFrozen(String mPackageName, boolean isFrozen) {
        // Stop App must be installed with a version that provides the disable API
        boolean isAppValid;
        // A missing Stop App package and a version below 200 are both treated as unavailable.
        try {
            isAppValid = context.getPackageManager().getPackageInfo("web1n.stopapp", 0).versionCode >= 200;
        } catch (PackageManager.NameNotFoundException e) {
            isAppValid = false;
        }
        if (!isAppValid) {
            UiUtils.showToast(context, R.string.app_manager_stop_app_not_install);
            return;
        }
        ComponentName adminReceiver = new ComponentName("web1n.stopapp", "web1n.stopapp.receiver.AdminReceiver");
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Stop App must be the device owner, and a null DevicePolicyManager also fails this check.
        boolean isDeviceManager = policyManager != null && policyManager.isDeviceOwnerApp(adminReceiver.getPackageName());
        if (!isDeviceManager) {
            UiUtils.showToast(context, R.string.app_manager_stop_app_not_manager);
            return;
        }
        boolean isPermissionOk = context.checkSelfPermission("web1n.stopapp.permission.disable_api") == PackageManager.PERMISSION_GRANTED;
        if (!isPermissionOk) {
            // Uses the same request code as the IceBox permission, and likewise the call must be
            // repeated after the grant.
            activity.requestPermissions(new String[]{"web1n.stopapp.permission.disable_api"}, 563);
            return;
        }

        // A frozen app is one Stop App has not enabled; "packages" is always a one-element array.
        Bundle bundle = new Bundle();
        bundle.putStringArray("packages", new String[]{mPackageName});
        bundle.putBoolean("enable", !isFrozen);
        // The provider call runs synchronously on the calling thread and its returned Bundle is
        // ignored.
        context.getContentResolver().call(StopAppHelper.CONTENT_URI, StopAppHelper.class.toString(), null, bundle);

    }

    /**
     * Two-outcome listener passed to thawThenRun; ThawDoneListener below reports completion only.
     */
    public interface ThawResultListener {
        void onComplete();

        void onFailure();
    }

    public interface ThawDoneListener {
        void onComplete();
    }


    public void thawThenRun(String pkgName, ThawResultListener listener) {
        // Both branches start StartActivityRunnable on a new thread. When isPackageEnabled is true
        // the listener is adapted by OpenSourceListener to the done-only form thawInBackground
        // takes; otherwise it is passed through directly.
        if (isPackageEnabled(pkgName)) {
            thawInBackground(pkgName, new OpenSourceListener(listener));
        } else {
            new Thread(new StartActivityRunnable(this, pkgName, listener)).start();
        }
    }

}
