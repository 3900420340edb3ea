package model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.evrorio.searchEVO.R
import suggestion.SuggestionType

/**
 * One row of a settings list (layout item_choose_suggestion_order_rv): the row's type and data and
 * what it shows. id identifies the row where its data has no id of its own (0 = none); flags
 * choose the parts shown: FLAG_ICON and FLAG_ACTION (the action button, R.id.mainRvButton0).
 */
class ItemModel(
    val type: SuggestionType,
    val data: ItemData,
    val viewState: ItemViewState,
    val id: Int,
    val flags: Int
) : ItemBind {

    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        val icon = vh.findView<ImageView>(R.id.mainRvIcon)
        icon.setImageDrawable(viewState.icon)
        icon.visibility = if (flags and FLAG_ICON != 0) View.VISIBLE else View.GONE
        val title = vh.findView<TextView>(R.id.mainRvTitle)
        title.text = viewState.title
        title.setTypeface(null, viewState.style.textStyle)
        val action = vh.findView<ImageView>(R.id.mainRvButton0)
        action.setImageDrawable(viewState.actionIcon)
        action.visibility = if (flags and FLAG_ACTION != 0) View.VISIBLE else View.GONE
    }

    companion object {
        const val FLAG_ICON = 1
        const val FLAG_ACTION = 2
    }
}
