/*
 * Opens FreeFormActivity from the fragment on each click; requireContext means the fragment must
 * be attached when the click arrives.
 */
package handlers;

import android.content.Intent;

import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.FreeFormActivity;
import com.evrorio.searchEVO.Settings.FunctionFragment;

/** "Small window" entry of FunctionFragment: opens the free-form window settings. */
public final class FunctionPreferenceListener implements Preference.OnPreferenceClickListener {
    public final FunctionFragment fragment;

    public FunctionPreferenceListener(FunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(fragment.requireContext(), FreeFormActivity.class));
        // Returning true marks the click as handled, so the preference does nothing more with it.
        return true;
    }
}
