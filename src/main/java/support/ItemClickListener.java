package support;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.UIFragment;

/**
 * Language list of UIFragment (kind 13): applies the chosen language tags to the app; the empty
 * value follows the system language.
 */
public final class ItemClickListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final UIFragment fragment;

    public ItemClickListener(int kind, UIFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags((String) newValue));
        return true;
    }
}
