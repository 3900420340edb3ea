/*
 * Reads Android compiled XML chunk by chunk from a little-endian slice of the given buffer. The
 * constructor checks the outer XML chunk header and moves to the first inner chunk. Each next()
 * then walks the inner chunks, loading the string pool when it meets one and stopping at the first
 * start or end element, whose tag name and attribute table location it keeps in fields. The
 * attribute getters read straight from that stored table, so they describe only the latest
 * START_TAG and must be called before the following next().
 */
package app.appmanager;

import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Pull parser over Android's compiled (binary) XML, as found in an APK's AndroidManifest.xml and
 * res/xml files. eventType and next() use the XmlPullParser constants (START_DOCUMENT, START_TAG,
 * END_TAG, END_DOCUMENT). Attribute values come back as strings; a resource reference reads as
 * "@" followed by its id in hex, e.g. "@7f120003".
 */
public class BinaryXmlParser {

    /**
     * Thrown when a chunk header or a string offset does not fit the format or the buffer.
     */
    public static class BinaryXmlException extends Exception {
        public BinaryXmlException(String message) {
            super(message);
        }
    }

    private static final int RES_STRING_POOL_TYPE = 0x0001;
    private static final int RES_XML_TYPE = 0x0003;
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
    private static final int UTF8_FLAG = 1 << 8;
    private static final int NO_INDEX = 0xFFFFFFFF;

    public int eventType = XmlPullParser.START_DOCUMENT;

    private final ByteBuffer buffer;
    private String[] strings = new String[0];
    private String tagName;
    // offset of the first attribute, size of one attribute, count
    private int attributeStart;
    private int attributeSize;
    private int attributeCount;

    public BinaryXmlParser(ByteBuffer xml) throws BinaryXmlException {
        // slice makes every offset count from the caller's current position and leaves the
        // caller's buffer position untouched; the byte order matches the little-endian chunk
        // fields.
        buffer = xml.slice().order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.remaining() < 8) {
            throw new BinaryXmlException("Not a binary XML file: too short");
        }
        int type = buffer.getShort(0) & 0xFFFF;
        int headerSize = buffer.getShort(2) & 0xFFFF;
        if (type != RES_XML_TYPE || headerSize < 8 || headerSize > buffer.limit()) {
            throw new BinaryXmlException("Not a binary XML file: chunk type " + type);
        }
        int size = buffer.getInt(4);
        // The declared size can only shrink the limit, so bytes after the document are ignored; a
        // larger or non-positive size leaves the limit where it is.
        if (size > 0 && size < buffer.limit()) {
            buffer.limit(size);
        }
        buffer.position(headerSize);
    }

    /**
     * Moves to the next start tag, end tag or the end of the document and returns its type.
     */
    public int next() throws BinaryXmlException {
        if (eventType == XmlPullParser.END_DOCUMENT) {
            return eventType;
        }
        // Fewer than 8 bytes cannot hold a chunk header, so the walk ends there with END_DOCUMENT.
        while (buffer.remaining() >= 8) {
            int chunkStart = buffer.position();
            int type = buffer.getShort(chunkStart) & 0xFFFF;
            int headerSize = buffer.getShort(chunkStart + 2) & 0xFFFF;
            int size = buffer.getInt(chunkStart + 4);
            // Requiring a size of at least 8 makes the position advance on every pass, so a
            // zero-size chunk cannot loop forever; the upper bound keeps the chunk inside the
            // limit.
            if (size < 8 || headerSize < 8 || size > buffer.limit() - chunkStart) {
                throw new BinaryXmlException("Bad chunk at " + chunkStart);
            }
            // The position moves past the whole chunk before its body is read with absolute gets,
            // so returning from inside the switch leaves the next call at the following chunk.
            buffer.position(chunkStart + size);
            int ext = chunkStart + headerSize;
            switch (type) {
                case RES_STRING_POOL_TYPE:
                    readStringPool(chunkStart, headerSize);
                    break;
                case RES_XML_START_ELEMENT_TYPE:
                    // In the element extension the name index sits after the namespace index, at
                    // 4; attribute start (relative to the extension), size and count follow at 8,
                    // 10 and 12. For example, an extension at 36 with attribute start 20 and size
                    // 20 puts attribute 2 at 36 + 20 + 2 * 20 = 96.
                    tagName = getString(buffer.getInt(ext + 4));
                    attributeStart = ext + (buffer.getShort(ext + 8) & 0xFFFF);
                    attributeSize = buffer.getShort(ext + 10) & 0xFFFF;
                    attributeCount = buffer.getShort(ext + 12) & 0xFFFF;
                    eventType = XmlPullParser.START_TAG;
                    return eventType;
                case RES_XML_END_ELEMENT_TYPE:
                    tagName = getString(buffer.getInt(ext + 4));
                    attributeCount = 0;
                    eventType = XmlPullParser.END_TAG;
                    return eventType;
                default:
                    // namespaces, resource map, text: nothing the callers read
                    break;
            }
        }
        // Once reached, END_DOCUMENT sticks: later calls return it at once.
        eventType = XmlPullParser.END_DOCUMENT;
        return eventType;
    }

    public String getTagName() {
        return tagName;
    }

    public int getAttributeCount() {
        return eventType == XmlPullParser.START_TAG ? attributeCount : 0;
    }

    public String getAttributeName(int index) {
        return getString(buffer.getInt(attributeOffset(index) + 4));
    }

    public String getAttributeValueString(int index) {
        int offset = attributeOffset(index);
        // Each attribute holds namespace, name and raw value indexes, then a typed value whose
        // type byte is at 15 and whose data is at 16.
        int rawValue = buffer.getInt(offset + 8);
        int dataType = buffer.get(offset + 15) & 0xFF;
        int data = buffer.getInt(offset + 16);
        // A raw string, when present, wins over the typed data.
        if (rawValue != NO_INDEX) {
            return getString(rawValue);
        }
        switch (dataType) {
            case TypedValue.TYPE_REFERENCE:
                // toHexString prints no leading zeros, e.g. 0x7f120003 gives "@7f120003" and 0x102
                // gives "@102".
                return "@" + Integer.toHexString(data);
            case TypedValue.TYPE_ATTRIBUTE:
                return "?" + Integer.toHexString(data);
            case TypedValue.TYPE_STRING:
                return getString(data);
            case TypedValue.TYPE_FLOAT:
                return Float.toString(Float.intBitsToFloat(data));
            case TypedValue.TYPE_INT_HEX:
                return "0x" + Integer.toHexString(data);
            case TypedValue.TYPE_INT_BOOLEAN:
                return data != 0 ? "true" : "false";
            default:
                if (dataType >= TypedValue.TYPE_FIRST_COLOR_INT && dataType <= TypedValue.TYPE_LAST_COLOR_INT) {
                    // Colors are padded to 8 hex digits, e.g. 0xFF00FF00 gives "#ff00ff00".
                    return String.format("#%08x", data);
                }
                return Integer.toString(data);
        }
    }

    private int attributeOffset(int index) {
        // The bound comes from getAttributeCount, so every index throws outside a START_TAG.
        if (index < 0 || index >= getAttributeCount()) {
            throw new IndexOutOfBoundsException("attribute " + index);
        }
        return attributeStart + index * attributeSize;
    }

    private String getString(int index) {
        // Out-of-range indexes, NO_INDEX (-1) among them, give null instead of throwing.
        if (index < 0 || index >= strings.length) {
            return null;
        }
        return strings[index];
    }

    private void readStringPool(int chunkStart, int headerSize) throws BinaryXmlException {
        // String pool header: count at 8, flags at 16, offset of the string data at 20; a table of
        // stringCount int offsets follows the header.
        int stringCount = buffer.getInt(chunkStart + 8);
        int flags = buffer.getInt(chunkStart + 16);
        int stringsStart = chunkStart + buffer.getInt(chunkStart + 20);
        boolean utf8 = (flags & UTF8_FLAG) != 0;
        // A later pool replaces the earlier one wholesale.
        strings = new String[stringCount];
        int offsets = chunkStart + headerSize;
        for (int i = 0; i < stringCount; i++) {
            int at = stringsStart + buffer.getInt(offsets + i * 4);
            if (at < 0 || at >= buffer.limit()) {
                throw new BinaryXmlException("Bad string offset");
            }
            strings[i] = utf8 ? readUtf8(at) : readUtf16(at);
        }
    }

    private String readUtf8(int at) {
        // character count, then byte count, each 1 or 2 bytes
        int first = buffer.get(at) & 0xFF;
        at += (first & 0x80) != 0 ? 2 : 1;
        int length = buffer.get(at) & 0xFF;
        // A byte count with the high bit set takes two bytes, e.g. 0x81 0x2C reads as (0x01 << 8)
        // | 0x2C = 300.
        if ((length & 0x80) != 0) {
            length = ((length & 0x7F) << 8) | (buffer.get(at + 1) & 0xFF);
            at += 2;
        } else {
            at += 1;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer.get(at + i);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private String readUtf16(int at) {
        // Lengths count UTF-16 units; with the high bit set the count takes two units, e.g. 0x8001
        // then 0x0002 gives (1 << 16) | 2 = 65538.
        int length = buffer.getShort(at) & 0xFFFF;
        if ((length & 0x8000) != 0) {
            length = ((length & 0x7FFF) << 16) | (buffer.getShort(at + 2) & 0xFFFF);
            at += 4;
        } else {
            at += 2;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = buffer.getChar(at + i * 2);
        }
        return new String(chars);
    }
}
