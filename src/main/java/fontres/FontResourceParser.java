/*
 * Parses a font-family XML resource into one of two results. When the root carries authority,
 * package and query, it gives a FontProviderResult. Otherwise it gives a FontFamilyFiles holding
 * one FontFileEntry per font child. readFontFamily walks the parser forward, reads attributes
 * through obtainAttributes, and calls skip to pass over subtrees it does not use. loadCertificates
 * and decodeCertificates turn a certificate array resource into lists of base64-decoded byte
 * arrays for the provider request. A family with no font children yields null.
 */
package fontres;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import fontprovider.FontRequest;
import styleable.FontStyleables;

public class FontResourceParser {

    /**
     * Marker type that lets readFontFamily return either result form.
     */
    public interface FontResult {
    }

    public static final class FontFamilyFiles implements FontResult {

        public final FontFileEntry[] mEntries;

        public FontFamilyFiles(FontFileEntry[] entries) {
            this.mEntries = entries;
        }
    }

    /**
     * mFallbackFontName holds the string value of the font attribute, and mResourceId holds that
     * attribute's resource id, which is 0 when it is not a reference.
     */
    public static final class FontFileEntry {

        public final String mFallbackFontName;
        public int mWeight;
        public boolean mItalic;
        public String mPath;
        public int mTtcIndex;
        public int mResourceId;

        public FontFileEntry(String fallbackFontName, int weight, boolean italic, String path, int ttcIndex, int resourceId) {
            this.mFallbackFontName = fallbackFontName;
            this.mWeight = weight;
            this.mItalic = italic;
            this.mPath = path;
            this.mTtcIndex = ttcIndex;
            this.mResourceId = resourceId;
        }
    }

    public static final class FontProviderResult implements FontResult {

        public final FontRequest mRequest;
        public final int mStyle;
        public final int mWeight;
        public final String mFallbackFamilyName;

        public FontProviderResult(FontRequest request, int style, int weight, String fallbackFamilyName) {
            this.mRequest = request;
            this.mStyle = style;
            this.mWeight = weight;
            this.mFallbackFamilyName = fallbackFamilyName;
        }
    }

    public static FontResult readFontFamily(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        int next;
        // Advances to the first START_TAG (2). Reaching END_DOCUMENT (1) first leaves next at 1,
        // which triggers the exception below.
        do {
            next = xmlPullParser.next();
            if (next == 2) {
                break;
            }
        } while (next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        // Throws unless the root start tag is named font-family.
        xmlPullParser.require(2, null, "font-family");
        if (xmlPullParser.getName().equals("font-family")) {
            TypedArray familyAttributes = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), FontStyleables.FONT_FAMILY);
            String providerAuthority = familyAttributes.getString(0);
            String providerPackage = familyAttributes.getString(4);
            String query = familyAttributes.getString(5);
            int certificatesId = familyAttributes.getResourceId(1, 0);
            int providerStyle = familyAttributes.getInteger(2, 1);
            int providerWeight = familyAttributes.getInteger(3, 500);
            String fallbackFamilyName = familyAttributes.getString(6);
            // The values are copied out first because a recycled TypedArray must not be read
            // again.
            familyAttributes.recycle();
            // Authority, package and query must all be present. If any is missing, the other
            // provider attributes are ignored and the children are read as font files.
            if (providerAuthority != null && providerPackage != null && query != null) {
                // In the provider form font children are not read; they are skipped up to the
                // family's end tag.
                while (xmlPullParser.next() != 3) {
                    skip(xmlPullParser);
                }
                List<List<byte[]>> certificates = loadCertificates(resources, certificatesId);
                return new FontProviderResult(new FontRequest(providerAuthority, providerPackage, query, certificates), providerStyle, providerWeight, fallbackFamilyName);
            }
            ArrayList<FontFileEntry> entries = new ArrayList<>();
            while (xmlPullParser.next() != 3) {
                // Text and other non-start events between children are passed over.
                if (xmlPullParser.getEventType() != 2) {
                    continue;
                }
                if (xmlPullParser.getName().equals("font")) {
                    TypedArray fontAttributes = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), FontStyleables.FONT_FAMILY_FONT);
                    // Each font attribute has two indices, and the higher one wins when set:
                    // weight 8 over 1, italic 6 over 2, ttc index 9 over 3, path 7 over 4, font 5
                    // over 0. Example: if only index 1 is set to 700, the weight is 700; if
                    // neither is set, it is 400.
                    int weightIndex = 8;
                    if (!fontAttributes.hasValue(8)) {
                        weightIndex = 1;
                    }
                    int weight = fontAttributes.getInt(weightIndex, 400);
                    int italicIndex = fontAttributes.hasValue(6) ? 6 : 2;
                    int ttcIndexAttr = 9;
                    if (!fontAttributes.hasValue(9)) {
                        ttcIndexAttr = 3;
                    }
                    int pathIndex = 7;
                    if (!fontAttributes.hasValue(7)) {
                        pathIndex = 4;
                    }
                    // Italic is true only when the value equals 1; an unset value reads as 0,
                    // giving false.
                    boolean italic = 1 == fontAttributes.getInt(italicIndex, 0);
                    String path = fontAttributes.getString(pathIndex);
                    int ttcIndex = fontAttributes.getInt(ttcIndexAttr, 0);
                    int fontIndex = fontAttributes.hasValue(5) ? 5 : 0;
                    int fontResourceId = fontAttributes.getResourceId(fontIndex, 0);
                    String fontName = fontAttributes.getString(fontIndex);
                    fontAttributes.recycle();
                    // Consumes any nested elements so the parser ends on this font's end tag
                    // before the next child is read.
                    while (xmlPullParser.next() != 3) {
                        skip(xmlPullParser);
                    }
                    entries.add(new FontFileEntry(fontName, weight, italic, path, ttcIndex, fontResourceId));
                    continue;
                }
                // Any child element other than font is skipped whole.
                skip(xmlPullParser);
            }
            // With no font entries the code falls through to return null rather than an empty
            // family.
            if (!entries.isEmpty()) {
                return new FontFamilyFiles(entries.toArray(new FontFileEntry[entries.size()]));
            }
        } else {
            skip(xmlPullParser);
        }
        return null;
    }

    public static List<List<byte[]>> loadCertificates(Resources resources, int arrayId) {
        // Id 0 means no certificate array was given, so an empty list is returned without touching
        // resources.
        if (arrayId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(arrayId);
        List<List<byte[]>> certificates;
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            certificates = new ArrayList<>();
            // Type 1 means the array holds references to further string arrays.
            if (typedArray.getType(0) == 1) {
                // Each nonzero reference gives one inner list. Entries with id 0 are left out, so
                // the outer list can be shorter than the array.
                for (int index = 0; index < typedArray.length(); index++) {
                    int resourceId = typedArray.getResourceId(index, 0);
                    if (resourceId != 0) {
                        certificates.add(decodeCertificates(resources.getStringArray(resourceId)));
                    }
                }
            } else {
                // Otherwise the array is itself one set of strings, giving a single inner list.
                // Only the type of element 0 decides which form is used.
                certificates.add(decodeCertificates(resources.getStringArray(arrayId)));
            }
        } finally {
            // Runs on every exit, including the early empty return and a decode failure.
            typedArray.recycle();
        }
        return certificates;
    }

    /**
     * Expects the parser on a START_TAG and leaves it on the matching END_TAG. Example: from <a>,
     * the events <b>, </b>, </a> move depth to 2, 1, 0, and the loop stops at </a>.
     */
    public static void skip(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int next = xmlPullParser.next();
            if (next == 2) {
                depth++;
            } else if (next == 3) {
                depth--;
            }
        }
    }

    public static List<byte[]> decodeCertificates(String[] encoded) {
        List<byte[]> decoded = new ArrayList<>();
        for (String str : encoded) {
            // Each string becomes one byte array, in input order. A malformed string makes
            // Base64.decode throw IllegalArgumentException, which ends the whole call.
            decoded.add(Base64.decode(str, 0));
        }
        return decoded;
    }
}
