/*
 * Binds the shared seek-bar behaviour to the alpha key, so releasing the bar stores the percent
 * and refreshes the preview and settings.
 */
package listeners;

import android.widget.TextView;

import com.evrorio.searchEVO.Settings.FloatBallActivity;

import floatball.FloatBallSettings;

/** The float ball's alpha (percent). */
public final class FloatBallAlphaSeekListener extends FloatBallSeekListener {
    public FloatBallAlphaSeekListener(FloatBallActivity activity, TextView valueView) {
        super(activity, valueView, FloatBallSettings.KEY_ALPHA);
    }
}
