package androidx.appcompat.widget;

/**
 * Project code left by R8 in a library package: b joins three parts into one string (an outlined
 * concatenation), g is the unboxed screen-side enum (RIGHT, LEFT, NONE) of the corner gestures,
 * whose int value is the ordinal + 1.
 */
public final class z0_2 {
    private static final String[] DIRECTIONS = {"RIGHT", "LEFT", "NONE"};

    private z0_2() {
    }

    public static String b(Object first, Object second, Object third) {
        return String.valueOf(first) + second + third;
    }

    /** valueOf(name) as its int value; an unknown name throws IllegalArgumentException. */
    public static int g(String name) {
        for (int i = 0; i < DIRECTIONS.length; i++) {
            if (DIRECTIONS[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No direction " + name);
    }
}
