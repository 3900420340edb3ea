package state;

/**
 * Helper for an enum that the shrinker turned into an int (value = ordinal + 1). Used for the
 * clipboard display mode.
 */
public final class StateChecks {
    private StateChecks() {
    }

    /**
     * Whether value stands for the same kind as expected.
     */
    public static boolean check(int value, int expected) {
        return value == expected;
    }
}
