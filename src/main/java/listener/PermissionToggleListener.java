package listener;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.AuthorityFragment;

/**
 * Switch of one permission on the permission page. Turning it on asks for the permission; the
 * switch then follows the answer (AuthorityFragment.onRequestPermissionsResult). A granted
 * permission can only be taken back in the system settings, so turning it off opens the app's
 * settings page.
 */
public final class PermissionToggleListener implements Preference.OnPreferenceChangeListener {
    public final AuthorityFragment fragment;
    public final String permission;
    public final int requestCode;

    public PermissionToggleListener(AuthorityFragment fragment, String permission, int requestCode) {
        this.fragment = fragment;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ((Boolean) newValue) {
            if (fragment.isPermissionGranted(permission)) {
                return true;
            }
            fragment.requestPermissions(new String[]{permission}, requestCode);
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The switch shows the real state, refreshed in onResume and on the permission result.
        return false;
    }
}
