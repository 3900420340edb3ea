package utils;

import android.content.Context;

/** dp to pixel conversion, as the quick-view settings call it. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
