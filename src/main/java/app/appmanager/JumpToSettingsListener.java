/*
 * Dialog button listener that sends the user to a system settings screen chosen by mode: 0 opens
 * accessibility settings, and any other value opens voice input settings. In both cases the intent
 * starts in a new, cleared task, and the hosting activity is finished whether or not the launch
 * succeeds. A failed launch also shows a toast.
 */
package app.appmanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.evrorio.searchEVO.R;

public final class JumpToSettingsListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 is handled specially. Every other value selects the voice input screen.
     */
    public final int mode;
    public final Activity activity;

    public JumpToSettingsListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                Activity a = activity;
                try {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    // NEW_TASK together with CLEAR_TASK starts settings in a fresh task instead of
                    // stacking it over this app's activities.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    a.startActivity(intent);
                    a.finish();
                } catch (Exception e) {
                    // The activity is finished on this failure path as well, so a click closes the
                    // host either way.
                    UiUtils.showToast(a.getApplicationContext(), R.string.toast_jump_to_settings_fail);
                    a.finish();
                    e.printStackTrace();
                    return;
                }
                return;
            default:
                Activity a2 = activity;
                try {
                    Intent intent2 = new Intent("android.settings.VOICE_INPUT_SETTINGS");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    a2.startActivity(intent2);
                    a2.finish();
                } catch (Exception e2) {
                    UiUtils.showToast(a2.getApplicationContext(), R.string.toast_jump_to_settings_fail);
                    a2.finish();
                    e2.printStackTrace();
                    return;
                }
                return;
        }
    }
}
