package app.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes the luminance plane of a camera frame with zxing, using the hints and
 * scan area of its DecodeConfig.
 */
public class MultiFormatDecoder {

    public final DecodeConfig config;
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * A null config means the defaults of DecodeConfig.
     */
    public MultiFormatDecoder(DecodeConfig config) {
        this.config = config != null ? config : new DecodeConfig();
        reader.setHints(this.config.hints);
    }

    /**
     * Decodes width x height luminance bytes, over the full frame or over the centred square area
     * given by the config's ratio and offsets; null when nothing is found.
     */
    public synchronized Result decode(byte[] data, int dataWidth, int dataHeight) {
        if (config.isFullAreaScan) {
            return decode(new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, 0, 0, dataWidth, dataHeight, false));
        }
        int size = (int) (Math.min(dataWidth, dataHeight) * config.areaRectRatio);
        int left = (dataWidth - size) / 2 + config.areaRectHorizontalOffset;
        int top = (dataHeight - size) / 2 + config.areaRectVerticalOffset;
        return decode(new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, left, top, size, size, false));
    }

    private Result decode(LuminanceSource source) {
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // not found with the hybrid binarizer
        }
        if (result == null && config.isMultiDecode) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception e) {
                // not found either
            }
        }
        reader.reset();
        return result;
    }
}
