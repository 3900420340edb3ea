package listeners;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.FunctionFragment;

/**
 * Thaw mode list of FunctionFragment (kind 11). Ice Box and Stop App only freeze for apps that hold
 * their permission, so choosing one of them asks for it at once (request 563, as ThawManager does
 * when it finds the permission missing).
 */
public final class PreferenceClickListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final FunctionFragment fragment;

    public PreferenceClickListener(int kind, FunctionFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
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
