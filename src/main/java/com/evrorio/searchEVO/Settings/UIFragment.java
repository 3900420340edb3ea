package com.evrorio.searchEVO.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.f0_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.b_2;

import com.evrorio.searchEVO.R;

import device.BlurUtils;

import support.ItemClickListener;
import support.PreferenceClickListener;
import support.RequestResultCallback;

/**
 * Preference screen for customising the UI. Each preference lookup is null-checked, so a key
 * missing from the XML is simply not wired up.
 */
public final class UIFragment extends b_2 {
    public static final int ZERO = 0;

    @Override
    public final void b0(String str) {
        e0(R.xml.preferences_ui, str);
        TextView textView = R().findViewById(R.id.label_1);
        // The title label is optional; it is set only when found.
        if (textView != null) {
            textView.setText(R.string.settings_item_customizeUI_title);
        }
        Preference iconPackPreference = d("global_icon_pack");
        if (iconPackPreference != null) {
            iconPackPreference.g = new PreferenceClickListener(13, this);
        }
        Preference orderPreference = d("ChangeSuggestionOrder");
        if (orderPreference != null) {
            orderPreference.g = new RequestResultCallback(14, this);
        }
        ListPreference listPreference = (ListPreference) d("ChangeApplicationLocales");
        if (listPreference != null) {
            listPreference.f = new ItemClickListener(13, this);
        }
        Preference blurPreference = d("enable_window_bg_blur");
        if (blurPreference != null) {
            float f = BlurUtils.blurRadius;
            WindowManager windowManager = R().getWindowManager();
            // Passes the blur-support check for the host's window manager to the preference.
            blurPreference.A(BlurUtils.isBlurSupported(windowManager));
        }
    }

    @Override
    public final void c0(Drawable drawable) {
        // The argument is ignored; a transparent drawable is always passed on.
        super.c0(new ColorDrawable(0));
    }

    @Override
    public final void d0(int i) {
        // The argument is ignored; 0 is always passed on.
        super.d0(0);
    }

    @Override
    public final void v(final int requestCode, final int resultCode, final Intent intent) {
        // RESULT_CANCELED returns early and does not reach super.v either.
        if (resultCode == 0) {
            return;
        }
        if (requestCode == 162) {
            final String stringExtra = intent.getStringExtra("pkgName");
            final SharedPreferences settings = f0_2.k;
            // The chosen package is stored under the same key as the icon pack preference.
            settings.edit().putString("global_icon_pack", stringExtra).apply();
        }
        super.v(requestCode, resultCode, intent);
    }
}
