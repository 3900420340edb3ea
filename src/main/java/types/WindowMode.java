package types;

/**
 * The window-mode enum of a launched action (DEFAULT, NORMAL, FREEFORM) in unboxed form: each
 * mode is an int equal to its ordinal + 1.
 */
public final class WindowMode {
    private static final String[] NAMES = {"DEFAULT", "NORMAL", "FREEFORM"};

    private WindowMode() {
    }

    /** name() of the mode whose value is given. */
    public static String name(int mode) {
        if (mode < 1 || mode > NAMES.length) {
            throw new IllegalArgumentException("No window mode " + mode);
        }
        return NAMES[mode - 1];
    }

    /** valueOf(name) as its int value; an unknown name throws IllegalArgumentException. */
    public static int valueOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No window mode " + name);
    }
}
