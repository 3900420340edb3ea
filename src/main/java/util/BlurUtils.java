package util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The background of DialogActivity's guidance dialogs: a plain, nearly opaque light panel; and
 * the width of a dialog window.
 */
public final class BlurUtils {
    private BlurUtils() {
    }

    public static Drawable blurBackground() {
        return new ColorDrawable(0xF2FFFFFF);
    }

    /** Width in pixels for a dialog window: 85% of the screen's shorter side. */
    public static int windowSize() {
        android.util.DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85f);
    }
}
