package listener;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;

import text.TextStyle;

/**
 * The "conner_side_size_select" list of the corner settings page: picking a size (its index, as a
 * string) shows it in the title and puts the value kept for it under its own key (default 4) on the
 * seek bar, which then edits that size.
 */
public final class SizeSelectListener implements Preference.OnPreferenceChangeListener {
    public final Preference sizePreference;
    public final String title;
    public final String[] valueNames;
    public final SeekBarPreference seekBar;
    public final String[] keyNames;

    public SizeSelectListener(Preference sizePreference, String title, String[] valueNames,
                              SeekBarPreference seekBar, String[] keyNames) {
        this.sizePreference = sizePreference;
        this.title = title;
        this.valueNames = valueNames;
        this.seekBar = seekBar;
        this.keyNames = keyNames;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int selected;
        try {
            selected = Integer.parseInt(String.valueOf(newValue));
        } catch (NumberFormatException e) {
            return false;
        }
        if (selected < 0 || selected >= valueNames.length || selected >= keyNames.length) return false;
        sizePreference.setTitle(TextStyle.highlight(title) + valueNames[selected] + " ▼");
        if (seekBar != null) {
            seekBar.setValue(PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                    .getInt(keyNames[selected], 4));
        }
        return true;
    }
}
