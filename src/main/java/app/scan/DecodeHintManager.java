/*
 * Builds ZXing decode-hint maps once, in a static initializer; each holds the same three hints and
 * a different list of allowed formats. Three maps are published: one with all seventeen formats
 * listed, one with QR code only, and a product set of QR, UPC-A, EAN-13 and Code 128. The
 * one-dimensional and two-dimensional maps, with twelve and five formats, are built but kept only
 * in locals.
 */
package app.scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class DecodeHintManager {

    /**
     * Filled in the static block below; as an EnumMap keyed by hint type, it holds each hint at
     * most once.
     */
    public static final Map<DecodeHintType, Object> ALL_FORMATS_HINTS = new EnumMap<>(DecodeHintType.class);
    public static final Map<DecodeHintType, Object> QR_CODE_HINTS;
    public static final Map<DecodeHintType, Object> PRODUCT_HINTS;
    
    static {

        // Hints for CODE_128 only; the map is built but not kept
        putHints(new EnumMap<>(DecodeHintType.class), Collections.singletonList(BarcodeFormat.CODE_128));

        EnumMap<DecodeHintType, Object> qrHints = new EnumMap<>(DecodeHintType.class);
        putHints(qrHints, Collections.singletonList(BarcodeFormat.QR_CODE));
        
        QR_CODE_HINTS = qrHints;

        EnumMap<DecodeHintType, Object> oneDimensionalHints = new EnumMap<>(DecodeHintType.class);
        EnumMap<DecodeHintType, Object> twoDimensionalHints = new EnumMap<>(DecodeHintType.class);
        PRODUCT_HINTS = new EnumMap<>(DecodeHintType.class);

        List<BarcodeFormat> formats = new ArrayList<>();

        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        putHints(ALL_FORMATS_HINTS, formats);

        // A new list is needed because putHints stores the list object itself; clearing and
        // refilling it would change the map filled just before.
        formats = new ArrayList<>();

        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        putHints(oneDimensionalHints, formats);

        formats = new ArrayList<>();

        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);

        putHints(twoDimensionalHints, formats);

        // Product set: the four formats DecodeConfig uses by default through PRODUCT_HINTS.
        formats = new ArrayList<>();
        
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.CODE_128);

        putHints(PRODUCT_HINTS, formats);

    }
    
    /**
     * Overwrites any existing values for these three keys. TRY_HARDER has ZXing spend more time
     * per image for accuracy, and CHARACTER_SET names the charset used to decode text bytes.
     */
    public static void putHints(Map<DecodeHintType, Object> hints, List<BarcodeFormat> formats) {

        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        
    }
    
}
