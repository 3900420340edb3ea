/*
 * Shows a settings screen of switches that mirror access the app holds: five runtime permissions,
 * plus overlay, default-assistant and accessibility state. onCreatePreferences inflates the XML
 * screen, sets the host's title label and gives each switch a change listener bound to this
 * fragment. onResume overwrites every switch with the state read from the system, and
 * onRequestPermissionsResult maps a request code back to its switch and permission. The switch
 * fields are the state these callbacks share, and onResume uses them without null checks, so every
 * key must exist in the XML.
 */
package com.evrorio.searchEVO.Settings;

import action.PreferenceClickListener;
import action.SettingsActionListener;
import action.SettingsPreferenceListener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import assist.AssistantCheck;

import com.evrorio.searchEVO.R;

import common.PermissionHandleUtil;

import listener.PermissionToggleListener;

import overlay.OverlayChecker;

import util.AccessibilityChecker;

public class AuthorityFragment extends PreferenceFragmentCompat {

    /**
     * Zero is handled in onRequestPermissionsResult like an unknown code: the result is ignored
     * and no switch changes.
     */
    public static final int NO_REQUEST_CODE = 0;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_authority, rootKey);
        // The title label lives in the host activity's layout, not in this fragment, so a host
        // without it just skips the title.
        TextView labelView = requireActivity().findViewById(R.id.label_1);
        if (labelView != null) {
            labelView.setText(R.string.settings_item_authority_title);
        }
        // contact
        contactSwitch = findPreference("authorityContact");
        if (contactSwitch != null) {
            // Each PermissionToggleListener gets a permission and a request code; that pair must
            // match a case in onRequestPermissionsResult, or the grant result cannot be routed
            // back to this switch.
            contactSwitch.setOnPreferenceChangeListener(new PermissionToggleListener(this, NEED_READ_CONTACT, REQUEST_CONTACT_CODE));
        }
        smsSwitch = findPreference("authoritySMS");
        if (smsSwitch != null) {
            smsSwitch.setOnPreferenceChangeListener(new PermissionToggleListener(this, NEED_READ_SMS, REQUEST_SMS_CODE));
        }
        cameraSwitch = findPreference("authorityCamera");
        if (cameraSwitch != null) {
            cameraSwitch.setOnPreferenceChangeListener(new PermissionToggleListener(this, NEED_CAMERA, REQUEST_CAMERA_CODE));
        }

        // This switch and the next check permission strings outside Manifest.permission, but they
        // use the same toggle and result path.
        iceBoxSwitch = findPreference("authorityIceBox");
        if (iceBoxSwitch != null) {
            iceBoxSwitch.setOnPreferenceChangeListener(new PermissionToggleListener(this, NEED_ICEBOX, REQUEST_ICEBOX_CODE));
        }

        stopAppSwitch = findPreference("authorityStopApp");
        if (stopAppSwitch != null) {
            stopAppSwitch.setOnPreferenceChangeListener(new PermissionToggleListener(this, NEED_STOPAPP, REQUEST_STOPAPP_CODE));
        }
        // overlay
        overlaySwitch = findPreference("authorityOverlayDisplay");
        if (overlaySwitch != null) {
            // Overlay, assistant and accessibility are not runtime permissions, so these three
            // switches have no request code; onResume sets them from OverlayChecker,
            // AssistantCheck and AccessibilityChecker instead.
            overlaySwitch.setOnPreferenceChangeListener(new PreferenceClickListener(6, this));
        }

        // assist
        assistSwitch = findPreference("authorityAssist");
        if (assistSwitch != null) {
            assistSwitch.setOnPreferenceChangeListener(new SettingsActionListener(11, this));
        }

        // accessibility
        accessibilitySwitch = findPreference("authorityAccessibility");
        if (accessibilitySwitch != null) {
            accessibilitySwitch.setOnPreferenceChangeListener(new SettingsPreferenceListener(8, this));
        }
    }

    @Override
    public final void onResume() {
        // Every resume re-reads the real state, so changes made in system settings while the
        // fragment was paused are shown here.
        super.onResume();
        // overlay
        overlaySwitch.setChecked(OverlayChecker.isGranted(requireContext()));
        // accessibility
        accessibilitySwitch.setChecked(AccessibilityChecker.isEnabled(requireContext()));
        // assist
        assistSwitch.setChecked(AssistantCheck.isDefaultAssistant(requireContext()));
        // iceBox
        iceBoxSwitch.setChecked(isPermissionGranted(NEED_ICEBOX));
        // stop app
        stopAppSwitch.setChecked(isPermissionGranted(NEED_STOPAPP));
        // contact
        contactSwitch.setChecked(isPermissionGranted(NEED_READ_CONTACT));
        // sms
        smsSwitch.setChecked(isPermissionGranted(NEED_READ_SMS));
        cameraSwitch.setChecked(isPermissionGranted(NEED_CAMERA));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        TwoStatePreference switcher;
        String targetPermission;
        // Example: code 800 selects smsSwitch with READ_SMS; code 300 selects iceBoxSwitch.
        switch (requestCode) {
            case REQUEST_SMS_CODE: {
                switcher = smsSwitch;
                targetPermission = NEED_READ_SMS;
                break;
            }
            case REQUEST_CONTACT_CODE: {
                switcher = contactSwitch;
                targetPermission = NEED_READ_CONTACT;
                break;
            }
            case REQUEST_CAMERA_CODE: {
                switcher = cameraSwitch;
                targetPermission = NEED_CAMERA;
                break;
            }
            case REQUEST_ICEBOX_CODE: {
                switcher = iceBoxSwitch;
                targetPermission = NEED_ICEBOX;
                break;
            }
            case REQUEST_STOPAPP_CODE: {
                switcher = stopAppSwitch;
                targetPermission = NEED_STOPAPP;
                break;
            }
            // Zero and any code not listed leave every switch as it is; only the five cases above
            // reach setChecked.
            case NO_REQUEST_CODE:
            default:
                return;
        }
        // The new state comes from this callback's permissions and grantResults arrays for
        // targetPermission, not from a fresh system query.
        switcher.setChecked(PermissionHandleUtil.isPermissionGranted(targetPermission, permissions, grantResults));
    }


    @Override
    public final void setDivider(@Nullable Drawable divider) {
        // 这里改空白色的分割线
        int color = 0;
        // Colour 0 has zero alpha, so the divider is fully transparent and the caller's drawable
        // is ignored.
        Drawable newDivider = new ColorDrawable(color);
        super.setDivider(newDivider);
    }

    @Override
    public final void setDividerHeight(int height) {
        // 分割线高度设为 0
        super.setDividerHeight(0);
    }

    /**
     * Assigned in onCreatePreferences by preference key and read by onResume and
     * onRequestPermissionsResult; each stays null if its key is absent from the XML.
     */
    public SwitchPreferenceCompat contactSwitch;
    public SwitchPreferenceCompat smsSwitch;
    public SwitchPreferenceCompat cameraSwitch;
    public SwitchPreferenceCompat overlaySwitch;
    public SwitchPreferenceCompat assistSwitch;
    public SwitchPreferenceCompat accessibilitySwitch;
    public SwitchPreferenceCompat iceBoxSwitch;
    public SwitchPreferenceCompat stopAppSwitch;
    /**
     * Each permission is paired with a distinct request code; the codes are compared only in
     * onRequestPermissionsResult, where 0 means no request.
     */
    private static final String NEED_READ_CONTACT = Manifest.permission.READ_CONTACTS;
    private static final int REQUEST_CONTACT_CODE = 100;
    private static final String NEED_READ_SMS = Manifest.permission.READ_SMS;
    private static final int REQUEST_SMS_CODE = 800;
    private static final String NEED_CAMERA = Manifest.permission.CAMERA;
    private static final int REQUEST_CAMERA_CODE = 200;
    private static final String NEED_ICEBOX = "com.catchingnow.icebox.SDK";
    private static final int REQUEST_ICEBOX_CODE = 300;
    private static final String NEED_STOPAPP = "web1n.stopapp.permission.disable_api";
    private static final int REQUEST_STOPAPP_CODE = 400;
    /**
     * Asks the system whether this app holds the permission now; onResume uses it for the five
     * runtime-permission switches.
     */
    public final boolean isPermissionGranted(String permission) {
        return (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED);
    }

}
