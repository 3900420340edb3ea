/*
 * Runs deferred main-screen tasks chosen by kind. Kind 0 asks for the contacts permission when it
 * is not yet granted, and kind 2 broadcasts a widget update when the theme_change preference is
 * set. Kind 1 and any other value give the search box focus.
 */
package app.data;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.evrorio.searchEVO.MainActivity;
import com.evrorio.searchEVO.Widget.WidgetProviderBase;

import app.compat.CustomTabsUtil;
import app.permission.PermissionRequester;

public final class MainRunnable
implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainRunnable(MainActivity mainActivity, int n) {
        this.kind = n;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Activity mainActivity = this.activity;
                // The runnable returns at once when READ_CONTACTS is already granted, so the
                // request with code 100 is only made while the permission is missing.
                if (CustomTabsUtil.checkPermission(mainActivity.getApplicationContext(), "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) return;
                PermissionRequester.requestPermissions(mainActivity, new String[]{"android.permission.READ_CONTACTS"}, 100);
                return;
            }
            case 1: {
                this.activity.searchBox.requestFocus();
                return;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                if (!mainActivity.prefs.getBoolean("theme_change", false)) return;
                // The broadcast is sent only after a theme change, as flagged by the theme_change
                // preference.
                WidgetProviderBase.broadcastUpdate(mainActivity, mainActivity, "android.appwidget.action.APPWIDGET_UPDATE", true);
                return;
            }
            // Reached by every kind other than 0 to 2, with the same effect as kind 1.
            default: {
                this.activity.searchBox.requestFocus();
                return;
            }
        }
    }
}
