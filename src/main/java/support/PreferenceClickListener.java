/*
 * Handles a click on a preference of WidgetFragment by asking WidgetProviderBase to broadcast the
 * widget update action with the fragment's context and activity, then reports the click as
 * handled.
 */
package support;

import android.appwidget.AppWidgetManager;

import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.WidgetFragment;
import com.evrorio.searchEVO.Widget.WidgetProviderBase;

/**
 * "Update widget" of WidgetFragment (kind 14): redraws every placed search widget with the current
 * settings.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final WidgetFragment fragment;

    public PreferenceClickListener(int kind, WidgetFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // requireContext and requireActivity throw IllegalStateException if the fragment is not
        // attached when the click arrives.
        WidgetProviderBase.broadcastUpdate(fragment.requireContext(), fragment.requireActivity(),
                AppWidgetManager.ACTION_APPWIDGET_UPDATE, true);
        // Returning true tells the preference the click was handled, so its own default click
        // handling does not run.
        return true;
    }
}
