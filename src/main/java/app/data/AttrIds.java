/*
 * Holds a fixed array of three attribute identifiers as shared static data.
 */
package app.data;

public final class AttrIds {
    public static final int[] attrIds = {2130969073, 2130969166, 2130969508};
}
