package floatball;

import android.content.Context;
import android.content.SharedPreferences;

import app.appmanager.BitmapUtils;

/**
 * The float ball's settings as last read from the default preferences. The settings screen calls
 * refresh after each change; whatever shows the ball reads the fields from here.
 */
public final class FloatBallSettings {
    public static final String KEY_ENABLE = "floatBall_enable";
    public static final String KEY_HORIZONTAL_HIDE = "floatBall_horizontal_hide";
    public static final String KEY_WELT = "floatBall_welt";
    public static final String KEY_SIZE = "floatBall_size";
    public static final String KEY_ALPHA = "floatBall_alpha";
    public static final String KEY_ALPHA_IDLE = "floatBall_alpha_idle";
    public static final String KEY_VIBRATION = "floatBall_vibration";
    public static final String KEY_LOGO_PATH = "floatBall_logoPath";

    /** Size in dp, alphas in percent, vibration in milliseconds. */
    public static final int DEFAULT_SIZE = 40, DEFAULT_ALPHA = 100, DEFAULT_ALPHA_IDLE = 50, DEFAULT_VIBRATION = 20;

    public static boolean enabled, horizontalHide, welt;
    public static int sizePx, alpha, idleAlpha, vibration;
    public static String logoPath;

    private FloatBallSettings() {
    }

    public static void refresh(SharedPreferences prefs, Context context) {
        enabled = prefs.getBoolean(KEY_ENABLE, false);
        horizontalHide = prefs.getBoolean(KEY_HORIZONTAL_HIDE, false);
        welt = prefs.getBoolean(KEY_WELT, false);
        sizePx = BitmapUtils.dpToPx(context, prefs.getInt(KEY_SIZE, DEFAULT_SIZE));
        alpha = prefs.getInt(KEY_ALPHA, DEFAULT_ALPHA);
        idleAlpha = prefs.getInt(KEY_ALPHA_IDLE, DEFAULT_ALPHA_IDLE);
        vibration = prefs.getInt(KEY_VIBRATION, DEFAULT_VIBRATION);
        logoPath = prefs.getString(KEY_LOGO_PATH, null);
    }

    public static boolean isDisabled() {
        return !enabled;
    }
}
