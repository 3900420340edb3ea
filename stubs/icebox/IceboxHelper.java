/*
 * Plain stand-in for the Ice Box app's SDK (com.catchingnow.icebox), another app that is not
 * served. The state is read from the package manager: an app Ice Box has frozen is disabled or
 * hidden there. Freezing asks the Ice Box app through a content-provider call; without Ice Box
 * on the device that call throws IllegalArgumentException, which the caller reports.
 */
package icebox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class IceboxHelper {
    public static final Uri SDK_URI = Uri.parse("content://com.catchingnow.icebox.SDK");

    /**
     * 0 for a normal app; PackageManager.COMPONENT_ENABLED_STATE_DISABLED for a frozen (disabled
     * or hidden) one.
     */
    public static int queryState(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
        if (!info.enabled || (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0) {
            return PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }
        return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    }

    public static void setFrozen(Context context, boolean frozen, String... packageNames) {
        Bundle extras = new Bundle();
        extras.putStringArray("package_names", packageNames);
        extras.putBoolean("enable", !frozen);
        context.getContentResolver().call(SDK_URI, "set_enable", null, extras);
    }
}
