package com.evrorio.searchEVO.settings

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter

/**
 * Drag of the rows of ChangeSuggestionOrderActivity (long press, up or down). The moved row is
 * taken out and put in at its new place; when the row is let go the new order is saved.
 */
class SuggestionDragCallback(val activity: ChangeSuggestionOrderActivity) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = source.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
        val adapter = recyclerView.bindingAdapter
        val models = adapter.mutable
        models.add(to, models.removeAt(from))
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // no swipe directions are enabled
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        ChangeSuggestionOrderActivity.saveOrder(activity)
    }
}
