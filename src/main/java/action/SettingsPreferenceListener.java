package action;

import android.content.Intent;
import android.provider.Settings;

import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.AuthorityFragment;

/**
 * Accessibility switch of AuthorityFragment (kind 8): the service is switched in the system's
 * accessibility settings, which this opens; the switch follows the real state on resume.
 */
public final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final AuthorityFragment fragment;

    public SettingsPreferenceListener(int kind, AuthorityFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            fragment.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
