/*
 * Stand-in for BRV's ItemBind (com.github.liangjingkanji:BRV, not served): a model that fills its
 * own item view when it is bound.
 */
package com.drake.brv.item

import com.drake.brv.BindingAdapter

interface ItemBind {
    fun onBind(holder: BindingAdapter.BindingViewHolder)
}
