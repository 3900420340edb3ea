package app.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission request as the callers name it; handed on to androidx.core's ActivityCompat.
 */
public class PermissionRequester {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
