package app.appmanager;

/**
 * Process-wide mutable statics; the shown code adds no locking around them.
 */
public class ConfigState {
    public static short state = 0;
    public static boolean enabled = false;
}
