/*
 * Holds one fixed array of attribute identifiers, shared through a public static field.
 */
package app.attr;

public final class AttributeIds {
    public static final int[] ATTR_IDS = new int[]{16842948, 16842987, 16842993, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130969100, 2130969353, 2130969402, 2130969408};

    public AttributeIds() {
    }
}
