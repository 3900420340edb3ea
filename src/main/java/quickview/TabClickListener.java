package quickview;

import android.view.View;
import android.widget.TextView;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.QuickViewManagerActivity;
import com.evrorio.searchEVO.Settings.QuickViewManagerActivity.QuickViewItem;

import java.util.ArrayList;
import java.util.List;

import data.ShortcutItem;
import model.QuickViewType;

/**
 * The quick-view screen's tabs: 0 recent apps, 1 common apps, 2 search engines, 3 URL shortcuts.
 * The search tab is the screen's own loadItems. The URL tab lists the stored shortcuts to drag into
 * order. The two app rows are ordered by use and by pinning on the main screen, so their tabs list
 * nothing here.
 */
public final class TabClickListener implements View.OnClickListener {
    private static final QuickViewType[] TYPES = {
            QuickViewType.RECENT_APP, QuickViewType.COMMON_APP, QuickViewType.SEARCH_ENGINE, QuickViewType.URL};
    public final QuickViewManagerActivity activity;
    public final int index;

    public TabClickListener(QuickViewManagerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        QuickViewType type = TYPES[index];
        if (type == QuickViewType.SEARCH_ENGINE) {
            activity.loadItems();
            return;
        }
        activity.currentType = type;
        activity.selectButton((TextView) v);
        // The row count and the switches on the card belong to the search row.
        activity.shortcutCard.setVisibility(View.GONE);
        List<QuickViewItem> items = new ArrayList<>();
        if (type == QuickViewType.URL) {
            List<ShortcutItem> shortcuts = activity.shortcutDao.getAll();
            for (ShortcutItem shortcut : shortcuts)
                items.add(new QuickViewItem(shortcut.getId(), shortcut.getName(), shortcut.model.getLogoPath(),
                        shortcut.model.getPkgName(), type, true));
        }
        activity.adapter.setList(items);
        if (type == QuickViewType.URL)
            activity.note3View.setText(activity.getString(items.isEmpty()
                    ? R.string.activity_quick_view_manager_note_8 : R.string.activity_quick_view_manager_note_6));
        else activity.note3View.setText(activity.getString(R.string.activity_quick_view_manager_note_main_screen));
    }
}
