/*
 * Writes a float-ball switch to its preference as soon as it flips, then refreshes the ball from
 * the stored settings.
 */
package listeners;

import android.widget.CompoundButton;

import com.evrorio.searchEVO.Settings.FloatBallActivity;

import floatball.FloatBallSettings;

/**
 * The float-ball screen's switches. index picks the setting: 0 enable, 1 horizontal hide, 2 welt
 * (stick to the screen edge).
 */
public final class FloatBallSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Order matters: index 0, 1 or 2 passed to the constructor picks these keys, and any other
     * index throws ArrayIndexOutOfBoundsException on the first change.
     */
    private static final String[] KEYS = {
            FloatBallSettings.KEY_ENABLE, FloatBallSettings.KEY_HORIZONTAL_HIDE, FloatBallSettings.KEY_WELT};
    public final FloatBallActivity activity;
    public final int index;

    public FloatBallSwitchListener(FloatBallActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.prefs.edit().putBoolean(KEYS[index], isChecked).apply();
        // apply() updates the in-memory preferences at once, so refresh already reads the new
        // value.
        FloatBallSettings.refresh(activity.prefs, activity.getApplicationContext());
    }
}
