package state;

import android.content.Context;

import androidx.preference.PreferenceManager;

import kotlinx.coroutines.CoroutineScope;

/**
 * Run state of the edge and corner gestures. They are enabled from start (when the "corner_enable"
 * preference is on) until stop, and active unless a settings page that edits them is in front
 * (CornerFragment clears active while it shows).
 */
public final class AppState {
    private static volatile boolean enabled;
    private static volatile boolean active = true;

    public static final Companion Companion = new Companion();

    private AppState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isActive() {
        return active;
    }

    public static void stop() {
        enabled = false;
    }

    /** Starts the gestures if the "corner_enable" preference is on; scope and fromTile are the caller's. */
    public static void start(Context context, CoroutineScope scope, boolean fromTile) {
        enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("corner_enable", false);
    }

    public static final class Companion {
        private Companion() {
        }

        public void setActive(boolean value) {
            active = value;
        }
    }
}
