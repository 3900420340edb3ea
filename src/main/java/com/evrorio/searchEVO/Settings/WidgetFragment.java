package com.evrorio.searchEVO.settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.b_2;

import com.evrorio.searchEVO.R;

import support.PreferenceClickListener;

/**
 * Preference screen for the widget, built the same way as UIFragment.
 */
public final class WidgetFragment extends b_2 {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    @Override
    public final void b0(final String s) {
        this.e0(R.xml.preferences_widget, s);
        final TextView textView = this.R().findViewById(R.id.label_1);
        // The title label is optional; it is set only when found.
        if (textView != null) {
            textView.setText(R.string.settings_item_widget_title);
        }
        final Preference preference = this.d("update_widget");
        if (preference != null) {
            preference.g = new PreferenceClickListener(14, this);
        }
    }

    @Override
    public final void c0(final Drawable drawable) {
        // The argument is ignored; a transparent drawable is always passed on.
        super.c0(new ColorDrawable(0));
    }

    @Override
    public final void d0(final int n) {
        super.d0(0);
    }

    @Override
    public final void v(final int requestCode, final int resultCode, final Intent intent) {
        // Cancelled results stop here and never reach super.v.
        if (resultCode == 0) {
            return;
        }
        super.v(requestCode, resultCode, intent);
    }
}
