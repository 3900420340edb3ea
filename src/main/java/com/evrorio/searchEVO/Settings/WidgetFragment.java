/*
 * Shows the widget settings from preferences_widget. It titles the host activity's label and
 * attaches a click handler to the "update_widget" entry. Dividers are forced off, and cancelled
 * activity results are dropped.
 */
package com.evrorio.searchEVO.Settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.evrorio.searchEVO.R;

import support.PreferenceClickListener;

public final class WidgetFragment extends PreferenceFragmentCompat {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    @Override
    public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        this.setPreferencesFromResource(R.xml.preferences_widget, rootKey);
        // The label is looked up in the host activity, so the null check covers hosts without it.
        final TextView textView = this.requireActivity().findViewById(R.id.label_1);
        if (textView != null) {
            textView.setText(R.string.settings_item_widget_title);
        }
        final Preference preference = this.findPreference("update_widget");
        if (preference != null) {
            // The handler gets 14 and this fragment; a missing key leaves the entry without a
            // handler.
            preference.setOnPreferenceClickListener(new PreferenceClickListener(14, this));
        }
    }

    @Override
    public final void setDivider(final Drawable drawable) {
        // Ignores the passed drawable and always sets a transparent divider.
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void setDividerHeight(final int height) {
        // The height is forced to 0 for any requested value.
        super.setDividerHeight(0);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Cancelled results stop here and never reach super.onActivityResult.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // All results other than cancelled ones pass to super unchanged.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
