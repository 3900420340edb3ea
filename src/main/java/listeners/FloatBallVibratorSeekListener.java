package listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.evrorio.searchEVO.Settings.FloatBallActivity;

import floatball.FloatBallSettings;

/**
 * The float ball's vibration length (milliseconds, 0 for none). lastValue[0] holds the value the
 * bar last moved to; when the user lets go it is stored and felt once as a preview.
 */
public final class FloatBallVibratorSeekListener extends FloatBallSeekListener {
    public final int[] lastValue;

    public FloatBallVibratorSeekListener(FloatBallActivity activity, TextView valueView, int[] lastValue) {
        super(activity, valueView, FloatBallSettings.KEY_VIBRATION);
        this.lastValue = lastValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        lastValue[0] = progress;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (lastValue[0] > 0 && activity.ballController.vibrator != null) {
            try {
                activity.ballController.vibrator.vibrate(lastValue[0]);
            } catch (SecurityException e) {
                // The manifest does not ask for VIBRATE: the value is still stored.
                e.printStackTrace();
            }
        }
    }
}
