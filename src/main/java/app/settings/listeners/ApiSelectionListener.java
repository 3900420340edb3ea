/*
 * Reacts when the user picks an API provider in a settings list preference. In mode 0, a choice of
 * baidu opens the fragment's own dialog with the OCR flag. A choice of xf builds an input dialog
 * prefilled from saved values, and its OK button saves them through ApiKeySaveListener. In any
 * other mode only baidu does anything, opening the dialog without the OCR flag. Returning true
 * lets the preference store the new value.
 */
package app.settings.listeners;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.FunctionFragment;

public final class ApiSelectionListener implements Preference.OnPreferenceChangeListener {
    public final FunctionFragment fragment;
    public final int mode;

    public ApiSelectionListener(FunctionFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (mode) {
            case 0: {
                FunctionFragment thisFragment = fragment;
                if (newValue.equals("baidu")) {
                    thisFragment.showBaiduApiDialog( true);
                } else if (newValue.equals("xf")) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisFragment.requireContext());
                    // The layout is inflated with no parent because setView on the dialog attaches
                    // it.
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(thisFragment.getContext()).inflate(R.layout.dialog_input_api, null);
                    TextView nameView = (TextView) layout.findViewById(R.id.api_input_arg1);
                    TextView secretView = (TextView) layout.findViewById(R.id.api_input_arg2);
                    // Empty strings are the defaults, so the fields start blank until xf
                    // credentials have been saved.
                    nameView.setText(prefs.getString("ocr_api_xf_appId", ""));
                    secretView.setText(prefs.getString("ocr_api_xf_appKey", ""));
                    nameView.setHint("APP ID");
                    secretView.setHint("APP Key");
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisFragment.requireContext());
                    // Passing isOcr true with mode 1 makes the save listener write the ocr_api_xf_
                    // keys, and Cancel only dismisses the dialog.
                    builder.setTitle("API填写").setView(layout)
                            .setNegativeButton("取消", DismissListener.DISMISS_NEGATIVE)
                            .setPositiveButton("确定", new ApiKeySaveListener(nameView, secretView, true, prefs, 1));
                    builder.show();
                }
                // This runs for every value in mode 0, including values that are neither baidu nor
                // xf. It also runs before any dialog is answered, because show returns at once.
                PreferenceManager.getDefaultSharedPreferences(thisFragment.requireContext()).edit()
                        .putString("screenContent_mode_def", "NONE")
                        .apply();
                break;
            }
            default:
                if (newValue.equals("baidu")) {
                    fragment.showBaiduApiDialog(false);
                }
        }
        // Return true to update the state of the Preference with the new value.
        return true;
    }
}
