package androidx.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App helper that the shrunk build had placed in this library package: P = whether an installed
 * app is frozen (disabled, or hidden from this user), so its quick-view button is shown greyed.
 */
public final class l {
    private l() {
    }

    /** True when pkgName is installed but disabled or not installed for this user; false if unknown. */
    public static boolean P(Context context, String pkgName) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return !info.enabled || (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
