package types;

/**
 * The float-ball event enum in unboxed form: each event is an int equal to its ordinal + 1, and 0
 * stands for no event. Stored preferences hold the event's name.
 */
public final class FloatBallEventType {
    private static final String[] NAMES = {
            "BACK", "HOME", "NONE", "OPEN_EVO", "SCREEN_CONTENT", "OPEN_APP", "OPEN_SHORTCUT",
            "SEARCH", "PARTICIPLE", "DRAG", "DISABLE"};

    private FloatBallEventType() {
    }

    /** The event with this name, as Enum.valueOf: an unknown name throws IllegalArgumentException. */
    public static int valueOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return i + 1;
        }
        throw new IllegalArgumentException("No float ball event " + name);
    }

    public static String name(int event) {
        return NAMES[event - 1];
    }

    public static int ordinal(int event) {
        return event - 1;
    }
}
