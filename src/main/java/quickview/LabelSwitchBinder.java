package quickview;

import androidx.appcompat.widget.SwitchCompat;

import com.evrorio.searchEVO.Settings.QuickViewManagerActivity;

/**
 * Binds the quick-view screen's label switch to one section: index 0 is the search-engine row, the
 * only section with a label switch on this screen. A change is stored and shown on every item.
 */
public final class LabelSwitchBinder {
    private static final String[] KEYS = {"quickView_search_label"};

    private LabelSwitchBinder() {
    }

    public static void bind(QuickViewManagerActivity activity, int index, SwitchCompat labelSwitch) {
        String key = KEYS[index];
        labelSwitch.setOnCheckedChangeListener((button, checked) -> {
            activity.prefs.edit().putBoolean(key, checked).apply();
            activity.setAllLabelsVisible(checked);
        });
    }
}
