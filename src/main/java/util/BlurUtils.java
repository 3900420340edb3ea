package util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The background of DialogActivity's guidance dialogs: a plain, nearly opaque light panel. */
public final class BlurUtils {
    private BlurUtils() {
    }

    public static Drawable blurBackground() {
        return new ColorDrawable(0xF2FFFFFF);
    }
}
