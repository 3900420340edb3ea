/*
 * Binds the shared seek-bar behaviour to the idle-alpha key: moving shows the number, and letting
 * go stores it and refreshes the ball.
 */
package listeners;

import android.widget.TextView;

import com.evrorio.searchEVO.Settings.FloatBallActivity;

import floatball.FloatBallSettings;

/** The float ball's alpha while idle (percent). */
public final class FloatBallAlphaIdleSeekListener extends FloatBallSeekListener {
    public FloatBallAlphaIdleSeekListener(FloatBallActivity activity, TextView valueView) {
        super(activity, valueView, FloatBallSettings.KEY_ALPHA_IDLE);
    }
}
