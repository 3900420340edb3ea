/*
 * Shows the corner and side trigger settings and wires each preference to a listener bound to this
 * fragment. A size list and a seek bar work as a pair: the list's saved index picks a display name
 * for the list's title and the settings key that holds the seek bar's value, so both arrays must
 * share indexing. The app's active flag follows the fragment's visibility, dividers are
 * transparent with zero height, and cancelled activity results are dropped.
 */
package com.evrorio.searchEVO.settings;

import action.PreferenceClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import config.AppPreferences;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.evrorio.searchEVO.R;

import listener.CompatibilityClickListener;
import listener.ExclusionListener;
import listener.SideToggleListener;
import listener.SizeSelectListener;

import state.AppState;

import text.TextStyle;

public final class CornerFragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_VALUE = 0;

    /**
     * AppState active is set false here and true in onResume, so it follows these two callbacks.
     */
    @Override
    public final void onPause() {
        super.onPause();
        AppState.Companion.setActive(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppState.Companion.setActive(true);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.setPreferencesFromResource(R.xml.preferences_corner_side, rootKey);
        TextView labelView = this.requireActivity().findViewById(R.id.label_1);
        if (labelView != null) {
            labelView.setText(this.getString(R.string.settings_item_corner_title));
        }

        Preference cornerSwitch_all = this.findPreference("corner_enable");
        if (cornerSwitch_all != null) {
            // Each lookup is null-checked, so a key missing from the XML only leaves that
            // preference without a listener.
            cornerSwitch_all.setOnPreferenceChangeListener(new SideToggleListener(this, 0));
        }
        Preference conserExSysGesPre = this.findPreference("conner_exclusionSystemGesture");
        if (conserExSysGesPre != null) {
            conserExSysGesPre.setOnPreferenceChangeListener(new ExclusionListener(this, 0));
        }
        Preference cornerClickPre = this.findPreference("conner_compatibility_click_mode");
        if (cornerClickPre != null) {
            cornerClickPre.setOnPreferenceChangeListener(new CompatibilityClickListener(this));
        }

        Preference cornerSwitch_left = this.findPreference("corner_enable_left");
        if (cornerSwitch_left != null) {
            cornerSwitch_left.setOnPreferenceChangeListener(new SideToggleListener(this, 1));
        }
        Preference cornerSwitch_right = this.findPreference("corner_enable_right");
        if (cornerSwitch_right != null) {
            cornerSwitch_right.setOnPreferenceChangeListener(new ExclusionListener(this, 1));
        }
        Preference cornerFreeFormSwitch = this.findPreference("corner_jump_freeform");
        if (cornerFreeFormSwitch != null) {
            // Unlike the others, this preference reacts to clicks rather than to value changes.
            cornerFreeFormSwitch.setOnPreferenceClickListener(new CompatibilityClickListener(this));
        }
        Preference cornerAssistModePre = this.findPreference("corner_assist_mode");
        if (cornerAssistModePre != null) {
            cornerAssistModePre.setOnPreferenceChangeListener(new SideToggleListener(this, 2));
        }

        Context context = this.requireContext();
        // valueNames holds display names and keyNames holds settings keys; the same index in both
        // describes one size option.
        String[] valueNames = context.getResources().getStringArray(R.array.list_entries_corner_side_size);
        context = this.requireContext();
        String[] keyNames = context.getResources().getStringArray(R.array.list_entries_corner_side_size_sp);
        // seekBarPre is used below without a null check, so the XML must define this key.
        SeekBarPreference seekBarPre = (SeekBarPreference) this.findPreference("conner_side_size_seek");
        String preTitle = this.getString(R.string.settings_item_conner_side_size_select_title);
        Preference SizeListPre = this.findPreference("conner_side_size_select");
        if (SizeListPre != null) {
            // The selection is stored as a numeric string, "0" when unset; it is parsed into an
            // index into both arrays, so it must be an integer within their length.
            String savedValue = AppPreferences.settings.getString("conner_side_size_select", "0");
            int selectedVal = Integer.parseInt(savedValue);
            // Example: for a stored "1", the title becomes the highlighted preTitle followed by
            // valueNames[1] and a down-arrow marker.
            String summary = TextStyle.highlight(preTitle) + valueNames[selectedVal] + " ▼";
            // The title is set only when it differs from the current one.
            if (!TextUtils.equals(summary, SizeListPre.getTitle())) {
                SizeListPre.setTitle(summary);
            }
            // The seek bar shows the int saved under the selected option's key, or 4 if none; with
            // "1" selected it reads keyNames[1].
            int sizeVal = AppPreferences.settings.getInt(keyNames[selectedVal], 4);
            seekBarPre.setValue(sizeVal);
            // The listener receives the title text, both arrays and the seek bar used above.
            SizeListPre.setOnPreferenceChangeListener(new SizeSelectListener(SizeListPre, preTitle, valueNames, seekBarPre, keyNames));
        }
        // This listener is attached even when the size list is absent, and it receives only
        // keyNames.
        seekBarPre.setOnPreferenceChangeListener(new PreferenceClickListener(10, keyNames));
    }

    @Override
    public final void setDivider(@Nullable Drawable divider) {
        // Zero alpha: the divider is transparent whatever drawable is passed.
        int color = 0;
        Drawable newDivider = new ColorDrawable(color);
        super.setDivider(newDivider);
    }

    @Override
    public final void setDividerHeight(int height) {
        // Height is always 0, whatever the argument.
        int newHeight = 0;
        super.setDividerHeight(newHeight);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled results end here; every other result is forwarded to the base class.
        if (resultCode != Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
