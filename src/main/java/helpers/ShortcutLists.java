/*
 * Holds one adapter that binds each ShortcutItem to a quick_view_bt_icon_label row, with its icon
 * from AppFlags.loadIcon and its name as the label.
 */
package helpers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import model.ShortcutItem;
import support.AppFlags;

/** Lists of app shortcuts. */
public final class ShortcutLists {
    private ShortcutLists() {
    }

    /** Shows shortcuts as labelled quick-view buttons. */
    public static class ShortcutAdapter extends BaseQuickAdapter<ShortcutItem, BaseViewHolder> {
        public ShortcutAdapter() {
            // The null list starts the adapter with no items; items are supplied to the adapter
            // later.
            super(R.layout.quick_view_bt_icon_label, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShortcutItem item) {
            // Both iconSource and icon go to the loader, which decides how to read the icon from
            // them.
            holder.setImageDrawable(R.id.quickViewBtIcon, AppFlags.loadIcon(getContext(), item.iconSource, item.icon));
            holder.setText(R.id.quickViewBtLabel, item.name);
        }
    }
}
