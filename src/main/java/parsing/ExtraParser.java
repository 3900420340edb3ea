package parsing;

/**
 * Reads PermissionActivity's "type" extra as the unboxed permission-type enum: ICE_BOX is 1,
 * STOP_APP 2 (ordinal + 1), and 0 stands for no type (an unknown name).
 */
public final class ExtraParser {
    public static final String[] TYPES = {"ICE_BOX", "STOP_APP"};

    private ExtraParser() {
    }

    public static int parse(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) return i + 1;
        }
        return 0;
    }
}
