/*
 * Handles a choice in a capture-engine dialog: each action code saves its mode as the default
 * together with the checkbox, starts that mode and then cancels the dialog. Assist and
 * accessibility modes run through an ActionDialog built from the activity's prefs, while the two
 * OCR modes start a screen capture on the activity.
 */
package app.screen;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.ScreenContent.ScreenContentMode;

public final class EngineChoiceClickListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final AlertDialog dialog;
    public final ScreenContentActivity activity;
    public final int action;

    public EngineChoiceClickListener(ScreenContentActivity activity, CheckBox checkBox, AlertDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0 to 2 map to ASSIST, ACCESSIBILITY and BAIDU, and every other value falls through
        // to XF. In each case the dialog is cancelled only after the mode has been saved and
        // started.
        switch (action) {
            case 0:
                activity.saveDefaultMode(ScreenContentMode.ASSIST, checkBox);
                // The first two modes go through ActionDialog, while the OCR engines start a
                // screen capture directly.
                new ActionDialog(activity, activity.prefs).start(ScreenContentMode.ASSIST, false);
                dialog.cancel();
                break;
            case 1:
                activity.saveDefaultMode(ScreenContentMode.ACCESSIBILITY, checkBox);
                new ActionDialog(activity, activity.prefs).start(ScreenContentMode.ACCESSIBILITY, false);
                dialog.cancel();
                break;
            case 2:
                activity.saveDefaultMode(ScreenContentMode.BAIDU, checkBox);
                activity.startCapture(ScreenContentMode.BAIDU);
                dialog.cancel();
                break;
            default:
                activity.saveDefaultMode(ScreenContentMode.XF, checkBox);
                activity.startCapture(ScreenContentMode.XF);
                dialog.cancel();
                break;
        }
    }
}
