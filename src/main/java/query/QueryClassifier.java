package query;

/**
 * Helpers for enums that the shrinker turned into ints (value = ordinal + 1): the header mode,
 * SearchBox.resultType, the list mode and the clipboard display mode.
 */
public final class QueryClassifier {
    private QueryClassifier() {
    }

    /**
     * The ordinal of the kind stored as value.
     */
    public static int ordinal(int value) {
        return value - 1;
    }

    /**
     * Whether both values stand for the same kind.
     */
    public static boolean isSame(int value, int other) {
        return value == other;
    }

    /**
     * valueOf of the clipboard display mode: the stored value (ordinal + 1) of the mode named
     * name. Like Enum.valueOf, an unknown name throws IllegalArgumentException.
     */
    public static int clipboardDisplayModeOf(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("DEFAULT_DISPLAY")) return 1;
        throw new IllegalArgumentException("No enum constant ClipboardDisplayMode." + name);
    }
}
