package app.appmanager;

/**
 * Process-wide mutable statics; the shown code adds no locking around them.
 */
public class ConfigState {
    /** Screen height in pixels, measured once by KeyboardVisibilityListener; 0 until then. */
    public static short screenHeight = 0;
    /** Whether the soft keyboard is shown, as KeyboardVisibilityListener last judged it. */
    public static boolean keyboardShown = false;
}
