package query;

/**
 * Helper for an enum that the shrinker turned into an int (value = ordinal + 1). Used for the
 * header mode and SearchBox.resultType.
 */
public final class QueryClassifier {
    private QueryClassifier() {
    }

    /**
     * The ordinal of the kind stored as value.
     */
    public static int typeOf(int value) {
        return value - 1;
    }
}
