package app.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission check as the callers name it; handed on to androidx.core's ContextCompat.
 */
public class CustomTabsUtil {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
