/*
 * Maps boolean values between text, a buffer row and their byte storage form; parsing and
 * toStorage produce the byte, and fromStorage turns it back into a Boolean.
 */
package converter;

import buffer.BufferRow;

import conversion.BaseConverter;
import conversion.ConversionContext;
import conversion.ColumnType;

import source.RowSource;

// Booleans are kept as a byte: 1 for true, 0 for false.
public class ByteConverter extends BaseConverter{
    @Override
    public Object readFromBuffer(ConversionContext ctx, RowSource row, int colIndex) {
        // The short at colIndex is narrowed to its low 8 bits.
        return (byte)(((BufferRow)row).buffer.getShort(colIndex));
    }

    @Override
    public ColumnType getType() {
        return ColumnType.BYTE;
    }

    @Override
    public Object parseValue(ConversionContext ctx, String value) {
        // Only "true", in any case, gives 1; other text, including null, gives 0.
        return Boolean.parseBoolean(value) ? (byte) 1 : (byte) 0;
    }

    @Override
    public Object toStorage(ConversionContext ctx, Object value) {

        return (Boolean)value ? (byte) 1 : (byte) 0;
    }

    @Override
    public Object fromStorage(ConversionContext ctx, Object value, int index) {
        // Any byte other than 1 reads as FALSE, so 2 becomes FALSE.
        return (Byte)value==1 ? Boolean.TRUE : Boolean.FALSE;
    }
}
