// Stand-in for BRV's ItemBind (com.github.liangjingkanji:BRV, not served): a model that binds its
// own row.
package com.drake.brv.item

import com.drake.brv.BindingAdapter

interface ItemBind {
    fun onBind(vh: BindingAdapter.BindingViewHolder)
}
