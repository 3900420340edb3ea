package quickview

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.settings.QuickViewManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * When an item is dropped, every item's place in the list becomes its quick-view order (the first
 * gets 0) and the rows are saved.
 */
class ItemDragListener(private val activity: QuickViewManagerActivity) : OnItemDragListener {

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}

    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int,
    ) {}

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        val models = activity.adapter.data.mapIndexedNotNull { index, item ->
            item?.model?.also { it.order = index }
        }
        activity.items = ArrayList(activity.adapter.data.filterNotNull())
        activity.lifecycleScope.launch(Dispatchers.IO) {
            ModelUpdates.update(*models.toTypedArray())
        }
    }
}
