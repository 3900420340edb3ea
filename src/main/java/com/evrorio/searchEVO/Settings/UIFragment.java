/*
 * Shows the UI settings from preferences_ui. It titles the host activity's label, attaches click
 * handlers to the icon-pack, suggestion-order, hide-app and shortcut entries, and a change handler
 * to the locale list. The blur entry is enabled only where blur is supported. Dividers are forced
 * off, and a result for request 162 stores the chosen icon pack package.
 */
package com.evrorio.searchEVO.Settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import config.AppPreferences;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.settings.listeners.UiClickListener;

import com.evrorio.searchEVO.R;

import device.BlurUtils;

import support.ItemClickListener;

public final class UIFragment extends PreferenceFragmentCompat {
    public static final int ZERO = 0;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_ui, rootKey);
        // The label lives in the host activity's layout, so it may be absent; it is set only when
        // found.
        TextView textView = requireActivity().findViewById(R.id.label_1);
        if (textView != null) {
            textView.setText(R.string.settings_item_customizeUI_title);
        }
        Preference iconPackPreference = findPreference("global_icon_pack");
        if (iconPackPreference != null) {
            // Each of the four entries gets the fragment and its own index from 0 to 3; a missing
            // key leaves that entry without a handler.
            iconPackPreference.setOnPreferenceClickListener(new UiClickListener(this, 0));
        }
        Preference orderPreference = findPreference("ChangeSuggestionOrder");
        if (orderPreference != null) {
            orderPreference.setOnPreferenceClickListener(new UiClickListener(this, 1));
        }
        Preference hidePreference = findPreference("hide_APP");
        if (hidePreference != null) {
            hidePreference.setOnPreferenceClickListener(new UiClickListener(this, 2));
        }
        Preference shortcutPreference = findPreference("manage_shortcut");
        if (shortcutPreference != null) {
            shortcutPreference.setOnPreferenceClickListener(new UiClickListener(this, 3));
        }
        // The cast requires the key to map to a ListPreference in the XML.
        ListPreference listPreference = (ListPreference) findPreference("ChangeApplicationLocales");
        if (listPreference != null) {
            listPreference.setOnPreferenceChangeListener(new ItemClickListener(13, this));
        }
        Preference blurPreference = findPreference("enable_window_bg_blur");
        if (blurPreference != null) {
            WindowManager windowManager = requireActivity().getWindowManager();
            // The entry stays visible but can't be toggled when BlurUtils reports no blur support.
            blurPreference.setEnabled(BlurUtils.isBlurSupported(windowManager));
        }
    }

    @Override
    public final void setDivider(Drawable drawable) {
        // The passed drawable is ignored, so every divider becomes transparent, whatever a caller
        // asks for.
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void setDividerHeight(int height) {
        // The height is forced to 0 for any requested value.
        super.setDividerHeight(0);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // RESULT_CANCELED returns early and does not reach super.onActivityResult either.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 162) {
            final String stringExtra = intent.getStringExtra("pkgName");
            final SharedPreferences settings = AppPreferences.settings;
            // apply writes in the background; a null pkgName extra removes the key, as putString
            // with null does in SharedPreferences.
            settings.edit().putString("global_icon_pack", stringExtra).apply();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
