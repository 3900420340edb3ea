package app.scan;

import android.content.Context;
import android.os.Vibrator;

/**
 * Feedback on a decoded code: the beep switch and the vibration that FrameAnalyzer gives before
 * the result is dispatched.
 */
public final class ScanOverlay {

    /**
     * Beep on a result; the scan screen turns it off.
     */
    public boolean visible = true;
    public boolean vibrateEnabled = false;
    public final Vibrator vibrator;

    public ScanOverlay(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Stops any vibration still running when the scan screen goes away (vibrating needs the VIBRATE
     * permission, so only when it is on).
     */
    public synchronized void close() {
        if (vibrateEnabled && vibrator != null) {
            vibrator.cancel();
        }
    }
}
