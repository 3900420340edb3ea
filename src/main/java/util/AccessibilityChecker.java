package util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/** Whether one of the app's accessibility services is switched on in the system settings. */
public final class AccessibilityChecker {
    private AccessibilityChecker() {
    }

    public static boolean isEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) return false;
        // The setting lists "package/class" entries separated by ':'.
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) return true;
        }
        return false;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isEnabled(context);
    }
}
