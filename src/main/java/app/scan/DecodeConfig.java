/*
 * Holds barcode decoding options with defaults: the product hint set, multi-decode on, full-area
 * scan off and an area ratio of 0.8.
 */
package app.scan;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public class DecodeConfig {

    /**
     * Refers to the shared PRODUCT_HINTS map itself, so changing entries here changes it for every
     * holder.
     */
    public Map<DecodeHintType, Object> hints = DecodeHintManager.PRODUCT_HINTS;

    public boolean isMultiDecode = true;
    public boolean isFullAreaScan = false;

    public float areaRectRatio = 0.8F;
    public int areaRectVerticalOffset;
    public int areaRectHorizontalOffset;

    @Override
    public String toString() {
        // Several flags are printed as a fixed false and analyzeAreaRect as null, because this
        // class has no fields for them.
        final StringBuilder sb = new StringBuilder("DecodeConfig{hints=").append(hints)
                .append(", isMultiDecode=").append(isMultiDecode)
                .append(", isSupportLuminanceInvert=").append(false)
                .append(", isSupportLuminanceInvertMultiDecode=").append(false)
                .append(", isSupportVerticalCode=").append(false)
                .append(", isSupportVerticalCodeMultiDecode=").append(false)
                .append(", analyzeAreaRect=").append((Object) null)
                .append(", isFullAreaScan=").append(isFullAreaScan)
                .append(", areaRectRatio=").append(areaRectRatio)
                .append(", areaRectVerticalOffset=").append(areaRectVerticalOffset)
                .append(", areaRectHorizontalOffset=").append(areaRectHorizontalOffset)
                .append('}');
        return sb.toString();
    }
}
