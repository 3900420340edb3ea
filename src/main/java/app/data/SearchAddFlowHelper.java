/*
 * Receives the result of asking for the accessibility service from the search-entry screen. If the
 * service is already on, it shows a floating window at the right edge, vertically centred, shifted
 * 200 on the y axis, with the ALL_TIME show pattern and the tag collectClassName. If enabling
 * fails, it shows a dialog whose button opens the accessibility settings.
 */
package app.data;

import android.view.Gravity;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.SearchAddActivity;

import androidx.appcompat.app.AlertDialog;

import app.appmanager.AccessibilityUtils;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;

public class SearchAddFlowHelper implements AccessibilityUtils.EnableCallback {
    public final SearchAddActivity activity;

    public SearchAddFlowHelper(SearchAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlreadyEnabled() {
        SearchAddActivity searchAddActivity = activity;
        EasyFloat.with(searchAddActivity)
                .setLayout(R.layout.float_window)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setTag("collectClassName")
                .setGravity(Gravity.END | Gravity.CENTER_VERTICAL, 0, 200)
                .registerCallbacks(new FloatWindowCallbacks(searchAddActivity))
                .show();
    }

    @Override
    public void onEnableFailed() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
        alertdialog.setMessage(R.string.toast_add_search_choose_className_accessible);
        // Passing this helper to BackupDialogClickListener selects its settings-opening mode.
        alertdialog.setPositiveButton(R.string.alert_junp_to_settings, new BackupDialogClickListener(this));
        alertdialog.show();
    }


}
