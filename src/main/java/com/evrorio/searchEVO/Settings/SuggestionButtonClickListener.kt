package com.evrorio.searchEVO.settings

import androidx.core.content.ContextCompat
import com.drake.brv.BindingAdapter
import com.evrorio.searchEVO.R
import model.ItemModel

/**
 * The eye button of a row of ChangeSuggestionOrderActivity: shows or hides that suggestion type,
 * swaps the eye icon and saves the order with the new flag.
 */
class SuggestionButtonClickListener(
    val adapter: BindingAdapter,
    val activity: ChangeSuggestionOrderActivity
) : (BindingAdapter.BindingViewHolder, Int) -> Unit {

    override fun invoke(holder: BindingAdapter.BindingViewHolder, viewId: Int) {
        val model = holder.getModel<ItemModel>()
        val item = model.data as ChangeSuggestionOrderActivity.SugItem
        item.checked = !item.checked
        model.viewState.actionIcon = ContextCompat.getDrawable(
            activity.applicationContext,
            if (item.checked) R.drawable.ic_eye else R.drawable.ic_eye_close
        )
        adapter.notifyItemChanged(holder.modelPosition)
        ChangeSuggestionOrderActivity.saveOrder(activity)
    }
}
