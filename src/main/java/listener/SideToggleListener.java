package listener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.accessibility.MyAccessibilityService;

import assist.AssistantCheck;

import state.AppState;
import util.AccessibilityChecker;
import util.ToastUtil;

/**
 * Switches of the corner settings page (CornerFragment); kind picks the job:
 * 0 "corner_enable": on asks the accessibility service to attach the corners (drawn in colour while
 * the page shows) or, with the service off, opens the accessibility settings (the service starts
 * the corners itself once it is on); off stops them.
 * 1 "corner_enable_left": lays the corners out again with the left side on or off.
 * 2 "corner_assist_mode": the corners open the assistant, so this app must be the default
 * assistant; while it is not, the switch stays off and the assistant settings open.
 */
public final class SideToggleListener implements Preference.OnPreferenceChangeListener {
    public final Fragment fragment;
    public final int kind;

    public SideToggleListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean on = (Boolean) newValue;
        Context context = fragment.requireContext().getApplicationContext();
        switch (kind) {
            case 0:
                if (!on) {
                    AppState.stop();
                } else if (AccessibilityChecker.isEnabled(context)) {
                    // Posted so the service reads the stored "corner_enable".
                    new Handler(Looper.getMainLooper()).post(() ->
                            MyAccessibilityService.CornerBroadcaster.sendCornerToggle(context, AppState.isActive()));
                } else {
                    ToastUtil.show(context, R.string.corner_need_accessibility);
                    openSettings(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                }
                return true;
            case 1:
                corner.AppState.INSTANCE.reload();
                return true;
            default:
                if (on && !AssistantCheck.isDefaultAssistant(context)) {
                    ToastUtil.show(context, R.string.corner_need_assistant);
                    openSettings(Settings.ACTION_VOICE_INPUT_SETTINGS);
                    return false;
                }
                return true;
        }
    }

    private void openSettings(String action) {
        try {
            fragment.startActivity(new Intent(action));
        } catch (Exception e) {
            ToastUtil.show(fragment.requireContext(), R.string.toast_jump_to_settings_fail);
        }
    }
}
