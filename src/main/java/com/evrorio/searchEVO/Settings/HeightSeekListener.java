package com.evrorio.searchEVO.Settings;

import android.widget.SeekBar;

/**
 * Seek bar of FreeFormActivity for the window height, in percent of the screen: stores the value for the
 * selected orientation ("_P" portrait, "_L" landscape), shows it and redraws the preview.
 */
public final class HeightSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FreeFormActivity activity;

    public HeightSeekListener(FreeFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        FreeFormActivity activity = this.activity;
        activity.prefs.edit().putInt(activity.isPortraitSelected() ? "freeForm_height_P" : "freeForm_height_L", progress).apply();
        activity.heightValue.setText(String.valueOf(progress));
        FreeFormActivity.applyPreviewBounds(activity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
