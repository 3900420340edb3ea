/*
 * Ties the size seek bar to KEY_SIZE; showing the live number and saving on release come from
 * FloatBallSeekListener.
 */
package listeners;

import android.widget.TextView;

import com.evrorio.searchEVO.Settings.FloatBallActivity;

import floatball.FloatBallSettings;

/** The float ball's size (dp). */
public final class FloatBallSizeSeekListener extends FloatBallSeekListener {
    public FloatBallSizeSeekListener(FloatBallActivity activity, TextView valueView) {
        super(activity, valueView, FloatBallSettings.KEY_SIZE);
    }
}
