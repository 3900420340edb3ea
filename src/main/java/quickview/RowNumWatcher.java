package quickview;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrorio.searchEVO.Settings.QuickViewManagerActivity;

import model.QuickViewType;

/**
 * Stores the number of search-engine rows typed on the quick-view screen. Text that is not a
 * whole number of at least 1 is not stored.
 */
public final class RowNumWatcher implements TextWatcher {
    public final QuickViewManagerActivity activity;

    public RowNumWatcher(QuickViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.currentType != QuickViewType.SEARCH_ENGINE) return;
        int rows;
        try {
            rows = Integer.parseInt(s.toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (rows >= 1) activity.prefs.edit().putInt("quickView_search_row_num", rows).apply();
    }
}
