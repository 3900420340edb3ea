package common;

import android.content.pm.PackageManager;

/** Reads one permission's answer out of the arrays of onRequestPermissionsResult. */
public final class PermissionHandleUtil {
    private PermissionHandleUtil() {
    }

    /** False when the permission is not among those answered. */
    public static boolean isPermissionGranted(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
