package app.settings.listeners;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

public final class SwitchChangeListener implements Preference.OnPreferenceChangeListener {
    public final SwitchPreference preference;
    public final int mode;

    public SwitchChangeListener(SwitchPreference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        switch (mode) {
            case 0: {
                // Both modes hand the new value to setChecked; obj must be a Boolean or the cast throws.
                this.preference.setChecked((Boolean) obj);
                break;
            }
            default: {
                this.preference.setChecked((Boolean) obj);
                break;
            }
        }
        // true lets the preference store the new value too.
        return true;
    }
}
