package action;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.Settings.AuthorityFragment;

/**
 * Change listener of settings pages; kind picks the job:
 * 6 the overlay switch of AuthorityFragment opens the system's overlay permission page (the switch
 * follows the real permission on resume);
 * 10 the corner size seek bar of CornerFragment also stores its value under the key of the size
 * option selected in "conner_side_size_select" (keys holds those keys), and the corners are laid
 * out again with it.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Object owner;

    public PreferenceClickListener(int kind, AuthorityFragment fragment) {
        this.kind = kind;
        this.owner = fragment;
    }

    public PreferenceClickListener(int kind, String[] keys) {
        this.kind = kind;
        this.owner = keys;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case 10: {
                String[] keys = (String[]) owner;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
                int selected = Integer.parseInt(prefs.getString("conner_side_size_select", "0"));
                prefs.edit().putInt(keys[selected], (Integer) newValue).apply();
                corner.AppState.INSTANCE.reload();
                return true;
            }
            default: {
                AuthorityFragment fragment = (AuthorityFragment) owner;
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + fragment.requireContext().getPackageName()));
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
    }
}
