package quickview

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.evrorio.searchEVO.R

/**
 * A section tab of the quick view settings (0 shortcuts, 1 apps, 2 search, 3 recent apps,
 * 4 contacts) with the preference keys of its row count, show switch and label switch. An empty
 * rowKey means the row count is fixed. onSelect loads the section into the editor.
 */
class QuickViewItem(
    val index: Int,
    val title: String,
    val rowKey: String,
    val showKey: String,
    val labelKey: String,
    val onSelect: () -> Unit,
) : ItemBind {

    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        vh.findView<TextView>(R.id.quickViewItemTitle).text = title
    }
}
