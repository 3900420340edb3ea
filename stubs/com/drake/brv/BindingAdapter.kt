// Stand-in for BRV's BindingAdapter (com.github.liangjingkanji:BRV, which is not served): the
// members this project calls, on a plain RecyclerView.Adapter. Rows are bound by their model
// through ItemBind instead of data binding.
package com.drake.brv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.item.ItemBind
import java.lang.reflect.Modifier

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** The list this adapter serves; set by setup and when the adapter is attached. */
    var recyclerView: RecyclerView? = null

    /** Layout of each model class, looked up by the model's exact class. */
    val typePool = mutableMapOf<Class<*>, Any.(Int) -> Int>()

    /** Layout of models that implement an interface, looked up when typePool has no entry. */
    val interfacePool = mutableMapOf<Class<*>, Any.(Int) -> Int>()

    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()

    var itemTouchHelper: ItemTouchHelper? = null
        set(value) {
            if (value == null) field?.attachToRecyclerView(null) else value.attachToRecyclerView(recyclerView)
            field = value
        }

    var models: List<Any?>? = null
        set(value) {
            field = if (value is ArrayList) value else value?.let { ArrayList(it) }
            notifyDataSetChanged()
        }

    /** The models as a list that can be changed in place (for moves and removals). */
    @Suppress("UNCHECKED_CAST")
    val mutable: ArrayList<Any?>
        get() = (models ?: ArrayList<Any?>().also { models = it }) as ArrayList<Any?>

    fun addInterfaceType(clazz: Class<*>, block: Any.(Int) -> Int) {
        interfacePool[clazz] = block
    }

    inline fun <reified M> addType(@LayoutRes layout: Int) {
        if (Modifier.isInterface(M::class.java.modifiers)) {
            addInterfaceType(M::class.java) { layout }
        } else {
            typePool[M::class.java] = { layout }
        }
    }

    /** Calls block with the view id when a view with one of these ids is clicked in a row. */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) clickListeners[i] = block
    }

    override fun getItemCount(): Int = models?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val model = models!![position]!!
        typePool[model.javaClass]?.let { return it.invoke(model, position) }
        for ((type, layout) in interfacePool) {
            if (type.isInstance(model)) return layout.invoke(model, position)
        }
        throw NoSuchElementException("No layout registered for ${model.javaClass.name}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(view)
        for ((id, block) in clickListeners) {
            view.findViewById<View>(id)?.setOnClickListener { block.invoke(holder, id) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val model = models!![position]
        holder._data = model
        (model as? ItemBind)?.onBind(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var _data: Any? = null

        val adapter: BindingAdapter get() = this@BindingAdapter

        /** Position of this row's model in models. */
        val modelPosition: Int get() = bindingAdapterPosition

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _data as M

        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById<V>(id)!!
    }
}
