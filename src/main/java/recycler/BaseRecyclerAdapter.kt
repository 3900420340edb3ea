package recycler

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * BRVAH's BaseQuickAdapter with the item-child click listener as a property, and its header
 * helper reachable statically.
 */
abstract class BaseRecyclerAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {
    var onItemChildClickListener: OnItemChildClickListener?
        @JvmName("itemChildClickListener") get() = getOnItemChildClickListener()
        @JvmName("assignItemChildClickListener") set(value) = setOnItemChildClickListener(value)

    companion object {
        /** Adds view as the last header of adapter; returns its index among the headers. */
        @JvmStatic
        fun addHeaderView(adapter: BaseQuickAdapter<*, *>, view: View): Int = adapter.addHeaderView(view)
    }
}
