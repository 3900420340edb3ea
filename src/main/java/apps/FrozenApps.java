package apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Whether an installed app is frozen (disabled, or hidden from this user), so its quick-view
 * button is shown greyed.
 */
public final class FrozenApps {
    private FrozenApps() {
    }

    /** True when pkgName is installed but disabled or not installed for this user; false if unknown. */
    public static boolean isFrozen(Context context, String pkgName) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return !info.enabled || (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
