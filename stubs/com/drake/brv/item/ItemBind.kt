/* Stand-in for BRV's ItemBind (com.drake.brv, not served): a model that fills its own row. */
package com.drake.brv.item

import com.drake.brv.BindingAdapter

interface ItemBind {
    fun onBind(vh: BindingAdapter.BindingViewHolder)
}
