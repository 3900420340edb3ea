package corner;

/**
 * The screen-side enum of the corner gestures (RIGHT, LEFT, NONE) in unboxed form: each side is an
 * int equal to its ordinal + 1.
 */
public final class CornerSide {
    private static final String[] DIRECTIONS = {"RIGHT", "LEFT", "NONE"};

    private CornerSide() {
    }

    /** valueOf(name) as its int value; an unknown name throws IllegalArgumentException. */
    public static int valueOf(String name) {
        for (int i = 0; i < DIRECTIONS.length; i++) {
            if (DIRECTIONS[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No direction " + name);
    }
}
