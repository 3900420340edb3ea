package androidx.fragment.app;

/**
 * Project code left by R8 in a library package: the unboxed window-mode enum of a launched action
 * (DEFAULT, NORMAL, FREEFORM). Its int value is the ordinal + 1.
 */
public final class s0_2 {
    private static final String[] NAMES = {"DEFAULT", "NORMAL", "FREEFORM"};

    private s0_2() {
    }

    /** name() of the mode whose value is given. */
    public static String h(int mode) {
        if (mode < 1 || mode > NAMES.length) {
            throw new IllegalArgumentException("No window mode " + mode);
        }
        return NAMES[mode - 1];
    }

    /** valueOf(name) as its int value; an unknown name throws IllegalArgumentException. */
    public static int m(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No window mode " + name);
    }
}
