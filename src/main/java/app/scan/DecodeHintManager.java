package app.scan;

import barcode.CodeFormat;
import barcode.HintType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Static hint maps for barcode decoding; every map gets TRY_HARDER and UTF-8 along with its format
 * list.
 */
public final class DecodeHintManager {

    /**
     * Public, mutable maps; a change here affects every holder of the reference.
     */
    public static final Map<HintType, Object> ALL_FORMATS_HINTS = new EnumMap<>(HintType.class);
    public static final Map<HintType, Object> QR_CODE_HINTS;
    public static final Map<HintType, Object> PRODUCT_HINTS;
    
    static {

        // Hints for CODE_128 only; the map is built but not kept
        putHints(new EnumMap<>(HintType.class), Collections.singletonList(CodeFormat.CODE_128));

        EnumMap<HintType, Object> qrHints = new EnumMap<>(HintType.class);
        putHints(qrHints, Collections.singletonList(CodeFormat.QR_CODE));
        
        QR_CODE_HINTS = qrHints;

        // Built and filled below but not kept after this block.
        EnumMap<HintType, Object> oneDimensionalHints = new EnumMap<>(HintType.class);
        EnumMap<HintType, Object> twoDimensionalHints = new EnumMap<>(HintType.class);
        PRODUCT_HINTS = new EnumMap<>(HintType.class);

        List<CodeFormat> formats = new ArrayList<>();

        formats.add(CodeFormat.AZTEC);
        formats.add(CodeFormat.CODABAR);
        formats.add(CodeFormat.CODE_39);
        formats.add(CodeFormat.CODE_93);
        formats.add(CodeFormat.CODE_128);
        formats.add(CodeFormat.DATA_MATRIX);
        formats.add(CodeFormat.EAN_8);
        formats.add(CodeFormat.EAN_13);
        formats.add(CodeFormat.ITF);
        formats.add(CodeFormat.MAXICODE);
        formats.add(CodeFormat.PDF_417);
        formats.add(CodeFormat.QR_CODE);
        formats.add(CodeFormat.RSS_14);
        formats.add(CodeFormat.RSS_EXPANDED);
        formats.add(CodeFormat.UPC_A);
        formats.add(CodeFormat.UPC_E);
        formats.add(CodeFormat.UPC_EAN_EXTENSION);

        putHints(ALL_FORMATS_HINTS, formats);

        // A fresh list each time, not clear(): putHints stores the list itself, so clearing would
        // change maps already filled.
        formats = new ArrayList<>();

        formats.add(CodeFormat.CODABAR);
        formats.add(CodeFormat.CODE_39);
        formats.add(CodeFormat.CODE_93);
        formats.add(CodeFormat.CODE_128);
        formats.add(CodeFormat.EAN_8);
        formats.add(CodeFormat.EAN_13);
        formats.add(CodeFormat.ITF);
        formats.add(CodeFormat.RSS_14);
        formats.add(CodeFormat.RSS_EXPANDED);
        formats.add(CodeFormat.UPC_A);
        formats.add(CodeFormat.UPC_E);
        formats.add(CodeFormat.UPC_EAN_EXTENSION);

        putHints(oneDimensionalHints, formats);

        formats = new ArrayList<>();

        formats.add(CodeFormat.AZTEC);
        formats.add(CodeFormat.DATA_MATRIX);
        formats.add(CodeFormat.MAXICODE);
        formats.add(CodeFormat.PDF_417);
        formats.add(CodeFormat.QR_CODE);

        putHints(twoDimensionalHints, formats);

        // PRODUCT_HINTS covers only these four formats; it is the DecodeConfig default.
        formats = new ArrayList<>();
        
        formats.add(CodeFormat.QR_CODE);
        formats.add(CodeFormat.UPC_A);
        formats.add(CodeFormat.EAN_13);
        formats.add(CodeFormat.CODE_128);

        putHints(PRODUCT_HINTS, formats);

    }
    
    /**
     * Overwrites any earlier entries for these keys; the list is stored by reference, not copied.
     */
    public static void putHints(Map<HintType, Object> maps, List<CodeFormat> osTypes) {

        maps.put(HintType.POSSIBLE_FORMATS, osTypes);
        maps.put(HintType.TRY_HARDER, Boolean.TRUE);
        maps.put(HintType.CHARACTER_SET, "UTF-8");
        
    }
    
}
