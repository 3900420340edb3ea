package device;

import android.os.Build;
import android.view.WindowManager;

import config.AppPreferences;

/**
 * Window blur. The "enable_window_bg_blur" preference turns blur behind dialogs on; it can only be
 * chosen where the system supports cross-window blur.
 */
public final class BlurUtils {
    /** Blur radius in pixels used behind dialogs. */
    public static float blurRadius = 40f;

    private BlurUtils() {
    }

    public static boolean isBlurSupported(WindowManager windowManager) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && windowManager.isCrossWindowBlurEnabled();
    }

    /** Blur radius for a dialog (ChoiceDialog.applyStyle): blurRadius when the preference is on, else 0. */
    public static int dialogStyle() {
        boolean enabled = AppPreferences.settings != null && AppPreferences.settings.getBoolean("enable_window_bg_blur", false);
        return enabled ? (int) blurRadius : 0;
    }
}
