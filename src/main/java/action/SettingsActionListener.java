package action;

import android.content.Intent;
import android.provider.Settings;

import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.AuthorityFragment;

/**
 * Assistant switch of AuthorityFragment (kind 11): the default assistant is chosen in the system's
 * voice input settings, which this opens; the switch follows the real choice on resume.
 */
public final class SettingsActionListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final AuthorityFragment fragment;

    public SettingsActionListener(int kind, AuthorityFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            fragment.startActivity(new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
