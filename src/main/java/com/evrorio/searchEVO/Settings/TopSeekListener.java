package com.evrorio.searchEVO.Settings;

import android.widget.SeekBar;

/**
 * Seek bar of FreeFormActivity for the top edge, in percent of the screen: stores the value for the
 * selected orientation ("_P" portrait, "_L" landscape), shows it and redraws the preview.
 */
public final class TopSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FreeFormActivity activity;

    public TopSeekListener(FreeFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        FreeFormActivity activity = this.activity;
        activity.prefs.edit().putInt(activity.isPortraitSelected() ? "freeForm_top_P" : "freeForm_top_L", progress).apply();
        activity.topValue.setText(String.valueOf(progress));
        FreeFormActivity.applyPreviewBounds(activity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
