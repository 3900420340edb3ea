/*
 * Converts dp to pixels by passing the context and value straight to CommonUtils.dpToPx.
 */
package utils;

import android.content.Context;

import app.util.CommonUtils;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }
}
