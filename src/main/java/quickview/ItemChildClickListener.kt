package quickview

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.evrorio.searchEVO.roomDB.APPModel
import com.evrorio.searchEVO.roomDB.ContactModel
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.roomDB.ShortcutsModel
import com.evrorio.searchEVO.settings.QuickViewManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A tap on an item's icon in delete mode (the delete button selected) takes the item out of the
 * quick view: it leaves the list and its row loses the quick-view flag (apps 32, shortcuts 16,
 * contacts 1, as QuickViewManagerActivity sets them). Outside delete mode a tap does nothing.
 */
class ItemChildClickListener(private val activity: QuickViewManagerActivity) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!activity.binding.quickViewManagerDelete.isSelected) return
        val item = activity.adapter.getItemOrNull(position) ?: return
        activity.adapter.removeAt(position)
        activity.items?.remove(item)
        val model = item.model ?: return
        val bit = when (model) {
            is APPModel -> 32
            is ShortcutsModel -> 16
            is ContactModel -> 1
            else -> return
        }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            model.setFlag(bit, false)
            ModelUpdates.update(model)
        }
    }
}
