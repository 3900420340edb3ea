package listeners;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.evrorio.searchEVO.MsgActivity.AboutActivity;
import com.evrorio.searchEVO.Settings.FunctionFragment;

/**
 * Kind 11: thaw mode list of FunctionFragment. Ice Box and Stop App only freeze for apps that hold
 * their permission, so choosing one of them asks for it at once (request 563, as ThawManager does
 * when it finds the permission missing).
 * Kind 12: the "about" entry of the settings home (settings.SettingsActivity), which opens
 * AboutActivity.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    public final int kind;
    public final FunctionFragment fragment;
    public final com.evrorio.searchEVO.settings.SettingsActivity.SettingsFragment settingsFragment;

    public PreferenceClickListener(int kind, FunctionFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
        this.settingsFragment = null;
    }

    public PreferenceClickListener(int kind, com.evrorio.searchEVO.settings.SettingsActivity.SettingsFragment fragment) {
        this.kind = kind;
        this.fragment = null;
        this.settingsFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), AboutActivity.class));
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String permission = null;
        if ("ice".equals(newValue)) {
            permission = "com.catchingnow.icebox.SDK";
        } else if ("stop-app".equals(newValue)) {
            permission = "web1n.stopapp.permission.disable_api";
        }
        if (permission != null && ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{permission}, 563);
        }
        return true;
    }
}
