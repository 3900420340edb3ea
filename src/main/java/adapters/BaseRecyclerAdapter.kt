package adapters

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evrorio.searchEVO.R

/**
 * List adapter of one row layout over BaseQuickAdapter, for rows of any type: subclasses bind a row
 * in bindItem. With stateViewEnabled an empty list shows a note (layout list_state_empty) in place
 * of the rows.
 */
abstract class BaseRecyclerAdapter(@LayoutRes layoutResId: Int) : BaseQuickAdapter<Any?, BaseViewHolder>(layoutResId) {

    var stateViewEnabled = false

    /** Called with the adapter, the clicked view and the row's position. */
    var onChildClickListener: OnItemChildClickListener?
        get() = getOnItemChildClickListener()
        set(value) = setOnItemChildClickListener(value)

    abstract fun bindItem(holder: BaseViewHolder, item: Any?)

    override fun convert(holder: BaseViewHolder, item: Any?) = bindItem(holder, item)

    /** Clicks on views with this id in a row go to onChildClickListener. */
    fun addChildClickViewId(@IdRes id: Int) = addChildClickViewIds(id)

    /**
     * Applies stateViewEnabled: adds the state view or takes it away. The adapter must already be
     * set on its RecyclerView, which the state view is inflated for.
     */
    fun refreshStateView() {
        if (stateViewEnabled && !hasEmptyView()) {
            setEmptyView(R.layout.list_state_empty)
        } else if (!stateViewEnabled) {
            removeEmptyView()
        }
        isUseEmpty = stateViewEnabled
    }
}
