package listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.evrorio.searchEVO.Settings.FloatBallActivity;

import floatball.FloatBallSettings;

/**
 * A seek bar of the float-ball screen: shows its value while it moves, and stores it under key when
 * the user lets go, then updates the preview and the settings.
 */
public abstract class FloatBallSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FloatBallActivity activity;
    public final TextView valueView;
    public final String key;

    protected FloatBallSeekListener(FloatBallActivity activity, TextView valueView, String key) {
        this.activity = activity;
        this.valueView = valueView;
        this.key = key;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueView.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.prefs.edit().putInt(key, seekBar.getProgress()).apply();
        activity.ballController.applyPreview();
        FloatBallSettings.refresh(activity.prefs, activity.getApplicationContext());
    }
}
