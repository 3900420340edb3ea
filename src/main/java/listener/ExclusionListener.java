package listener;

import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.evrorio.searchEVO.R;

import util.ToastUtil;

/**
 * Switches of the corner settings page (CornerFragment) after which the corners are laid out
 * again; kind 0 is "conner_exclusionSystemGesture" (keeping the system's back gesture off the
 * corners, which needs Android 10), kind 1 "corner_enable_right".
 */
public final class ExclusionListener implements Preference.OnPreferenceChangeListener {
    public final Fragment fragment;
    public final int kind;

    public ExclusionListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 0 && (Boolean) newValue && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ToastUtil.show(fragment.requireContext(), R.string.corner_exclusion_unsupported);
            return false;
        }
        corner.AppState.INSTANCE.reload();
        return true;
    }
}
