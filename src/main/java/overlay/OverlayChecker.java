package overlay;

import android.content.Context;
import android.provider.Settings;

/** Whether the app may draw over other apps. */
public final class OverlayChecker {
    private OverlayChecker() {
    }

    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
