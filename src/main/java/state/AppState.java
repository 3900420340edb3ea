package state;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.accessibility.MyAccessibilityService;

import kotlinx.coroutines.CoroutineScope;

/**
 * Run state of the edge and corner gestures (their windows are corner.AppState's). They are
 * enabled from start (when the "corner_enable" preference is on, the accessibility service is
 * asked to attach them) until stop, or while the service has them on the screen. Active is on
 * while the corner settings page (CornerFragment) is in front; the corners are drawn in colour
 * then, so changes of their size can be seen.
 */
public final class AppState {
    private static volatile boolean enabled;
    private static volatile boolean active;

    public static final Companion Companion = new Companion();

    private AppState() {
    }

    public static boolean isEnabled() {
        return enabled || corner.AppState.INSTANCE.isReady();
    }

    public static boolean isActive() {
        return active;
    }

    public static void stop() {
        enabled = false;
        corner.AppState.INSTANCE.stop();
    }

    /** Starts the gestures if the "corner_enable" preference is on; scope and fromTile are the caller's. */
    public static void start(Context context, CoroutineScope scope, boolean fromTile) {
        enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("corner_enable", false);
        if (enabled) {
            MyAccessibilityService.CornerBroadcaster.sendCornerToggle(context, active);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public void setActive(boolean value) {
            active = value;
            corner.AppState.INSTANCE.setVisible(value);
        }
    }
}
