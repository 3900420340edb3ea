package listener;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.FreeFormActivity;

/**
 * On the corner settings page (CornerFragment): a change of "conner_compatibility_click_mode"
 * (a tap on a corner counts, not only a swipe) lays the corners out again; a click on
 * "corner_jump_freeform" opens the free-form window settings used by corner actions.
 */
public final class CompatibilityClickListener implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    public final Fragment fragment;

    public CompatibilityClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        corner.AppState.INSTANCE.reload();
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(fragment.requireContext(), FreeFormActivity.class));
        return true;
    }
}
