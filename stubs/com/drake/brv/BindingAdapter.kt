/*
 * Stand-in for BRV's BindingAdapter (com.github.liangjingkanji:BRV, com.drake.brv), which is not
 * served. A plain RecyclerView.Adapter with the members the app calls: a layout per model type
 * (addType), click handlers by view id (onClick), the list (models) and, in the holder, the
 * bound model (getModel). A model that implements ItemBind fills its own row; BRV's data-binding
 * path is not part of it.
 */
package com.drake.brv

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.item.ItemBind

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {
    /** Layout of each model class. */
    val typePool = LinkedHashMap<Class<*>, Int>()
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()

    /** The rows' models; setting it redraws the list. */
    var models: List<Any?>? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value?.toMutableList()
            notifyDataSetChanged()
        }

    /** Rows whose model is an M (or a subtype) use this layout. */
    inline fun <reified M> addType(@LayoutRes layout: Int) {
        typePool[M::class.java] = layout
    }

    /** Runs block when the view with one of these ids (in any row) is clicked. */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) clickListeners[i] = block
    }

    override fun getItemCount(): Int = models?.size ?: 0

    /** The view type is the row's layout id. */
    override fun getItemViewType(position: Int): Int {
        val model = models!![position] ?: throw IllegalStateException("No model at position $position")
        typePool[model.javaClass]?.let { return it }
        for ((type, layout) in typePool) if (type.isInstance(model)) return layout
        throw NoSuchElementException("No layout added for " + model.javaClass.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(models!![position])
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var model: Any? = null

        val context: Context
            get() = itemView.context

        val adapter: BindingAdapter
            get() = this@BindingAdapter

        val modelPosition: Int
            get() = bindingAdapterPosition

        init {
            for ((id, block) in clickListeners) {
                itemView.findViewById<View>(id)?.setOnClickListener { block(this, id) }
            }
        }

        fun bind(model: Any?) {
            this.model = model
            (model as? ItemBind)?.onBind(this)
        }

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = model as M
    }
}
