/*
 * Opens a settings screen chosen by mode when its preference is clicked, and every mode returns
 * false so the click counts as unhandled.
 */
package app.settings.listeners;

import android.content.Intent;

import androidx.preference.Preference;

import com.evrorio.searchEVO.Settings.ChangeSuggestionOrderActivity;
import com.evrorio.searchEVO.Settings.ChooseAPPActivity;
import com.evrorio.searchEVO.Settings.HideAPPActivity;
import com.evrorio.searchEVO.Settings.UIFragment;

public final class UiClickListener implements Preference.OnPreferenceClickListener {
    public final UIFragment fragment;
    public final int mode;

    public UiClickListener(UIFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0: {
                // Opens the app picker with the isIconPack flag set, and its result comes back to
                // the fragment under request code 162.
                Intent intent = new Intent(fragment.getContext(), ChooseAPPActivity.class);
                intent.putExtra("isIconPack", true);
                fragment.startActivityForResult(intent,  162);
                break;
            }
            case 1: {
                {
                    fragment.startActivity(new Intent(fragment.getContext(), ChangeSuggestionOrderActivity.class));
                }
                break;
            }
            case 2: {
                fragment.startActivity(new Intent(fragment.getContext(), HideAPPActivity.class));
                break;
            }
            default: {
                // Opens the same picker with the isShortcut and hideFab flags set, and no result
                // is awaited.
                Intent intent = new Intent(fragment.getContext(), ChooseAPPActivity.class);
                intent.putExtra("isShortcut", true);
                intent.putExtra("hideFab", true);
                fragment.startActivity(intent);
                break;
            }
        }
        return false;
    }
}
