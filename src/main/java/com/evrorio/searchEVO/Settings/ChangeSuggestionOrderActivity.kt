/*
 * Lets the user reorder and show or hide the suggestion sources, storing the choice in
 * AppPreferences.settings as slot keys sugOrderS_<n> (type name) and sugOrderIsCheck_<n> (visible
 * flag). onCreate seeds a default order on first run, reads slots 0 to 5 into ItemModel rows
 * backed by SugItem, and hands them to a drag-enabled list. saveOrder later walks the list in its
 * current order and writes each row back to the slot matching its position, so list position and
 * slot number are the same thing.
 */
package com.evrorio.searchEVO.settings

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import androidx.appcompat.widget.Toolbar
import config.AppPreferences
import androidx.recyclerview.widget.ItemTouchHelper
import base.BaseActivity
import databinding.ActivityChangeSuggestionOrderBinding
import com.evrorio.searchEVO.R
import androidx.core.content.ContextCompat
import java.lang.reflect.Modifier
import model.ItemData
import model.ItemModel
import model.ItemStyle
import model.ItemViewState
import suggestion.SuggestionType

class ChangeSuggestionOrderActivity : BaseActivity() {

    /**
     * Rows built in onCreate; this same list becomes the adapter's models, in slot order.
     */
    val items : ArrayList<ItemModel> = arrayListOf()
    lateinit var binding : ActivityChangeSuggestionOrderBinding

    companion object {
        const val START_INDEX = 0
        /**
         * Writes nothing when the list has no models. Every model must be an ItemModel holding a
         * SugItem, which holds for rows made by buildItem. Example: after APPS is dragged above
         * SEARCH_ENGINE, slot 0 becomes "APPS" and slot 1 "SEARCH_ENGINE", each with its row's
         * current checked flag.
         */
        fun saveOrder(activity: ChangeSuggestionOrderActivity) {
            val editor = AppPreferences.settings.edit()
            activity.binding.recyclerView.models?.let { models ->
                models.forEachIndexed { index, model ->
                    ((model as ItemModel).data as SugItem).apply {
                        editor.putString("sugOrderS_$index",type.name)
                        editor.putBoolean("sugOrderIsCheck_$index",this.checked)
                    }
                }
                // All slots are written together in one asynchronous batch.
                editor.apply()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangeSuggestionOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbar(findViewById<Toolbar>(R.id.appToolbar))
        binding.recyclerView.linear()
        // Registers the item layout, drag support and the button click handler
        binding.recyclerView.setup { val adapter = this
            adapter.addType<ItemModel>(R.layout.item_choose_suggestion_order_rv)
            val touchHelper = ItemTouchHelper(SuggestionDragCallback(this@ChangeSuggestionOrderActivity))
            touchHelper.attachToRecyclerView(adapter.recyclerView)
            adapter.itemTouchHelper = touchHelper
            adapter.onClick(*intArrayOf(R.id.mainRvButton0), block = SuggestionButtonClickListener(adapter, this@ChangeSuggestionOrderActivity))
        }
        // initSugOrder is absent, and so reads true, on first run; writeDefaults then sets it
        // false, so later runs keep the user's saved order.
        if(AppPreferences.settings.getBoolean("initSugOrder",true)) {
            SugOrderDefaults.writeDefaults(AppPreferences.settings)
        }
        // Reads the fixed six slots. A missing visibility flag counts as visible, which is why the
        // defaults, which store only type names, show every source. A stored name that matches no
        // listed case adds no row, so the list can hold fewer than six.
        for (i in START_INDEX until 6) {
            var checked = AppPreferences.settings.getBoolean("sugOrderIsCheck_$i",true)
            when(SuggestionType.valueOf(AppPreferences.settings.getString("sugOrderS_$i","NONE") ?: "NONE")) {
                SuggestionType.SEARCH_ENGINE ->
                    items.add(buildItem(SugItem(SuggestionType.SEARCH_ENGINE,applicationContext.getString(R.string.activity_change_suggestion_order_item_search_engine),R.drawable.ic_google,checked)))
                SuggestionType.CONTACT ->
                    items.add(buildItem(SugItem(SuggestionType.CONTACT,applicationContext.getString(R.string.activity_change_suggestion_order_item_contact),R.drawable.ic_baseline_contact_phone_24,checked)))
                SuggestionType.SHORTCUT ->
                    items.add(buildItem(SugItem(SuggestionType.SHORTCUT,applicationContext.getString(R.string.activity_change_suggestion_order_item_shortcuts),R.drawable.ic_quick_start,checked)))
                SuggestionType.SMS ->
                    items.add(buildItem(SugItem(SuggestionType.SMS,applicationContext.getString(R.string.activity_change_suggestion_order_item_sms),R.drawable.ic_sms,checked)))
                SuggestionType.HISTORY ->
                    items.add(buildItem(SugItem(SuggestionType.HISTORY,applicationContext.getString(R.string.activity_change_suggestion_order_item_history),R.drawable.ic_baseline_history_24,checked)))
                SuggestionType.APPS ->
                    items.add(buildItem(SugItem(SuggestionType.APPS,applicationContext.getString(R.string.activity_change_suggestion_order_item_app),R.drawable.ic_baseline_apps_24,checked)))
                else -> {
                }
            }
        }
        // Assigned only after all rows are built.
        binding.recyclerView.bindingAdapter.models = items
    }

    /**
     * The action icon is an open eye for a checked item and a closed eye otherwise; title and icon
     * come from the SugItem.
     */
    fun buildItem(data: SugItem): ItemModel
    {
        return ItemModel(
            SuggestionType.OTHER,
            data,
            ItemViewState(
                ItemStyle(0)
            ).apply {
                actionIcon = ContextCompat.getDrawable(applicationContext,if(data.checked) R.drawable.ic_eye else R.drawable.ic_eye_close)
                title = data.label
                icon = ContextCompat.getDrawable(applicationContext,data.iconRes)
            },
            0,
            3)
    }

    /**
     * checked is mutable and is the flag saveOrder writes back; type is stored as the slot's name.
     */
    class SugItem(val type : SuggestionType,val label : String,val iconRes : Int, var checked : Boolean) :
        ItemData()

    object SugOrderDefaults {
        /**
         * Fills the six slots with the default order and clears initSugOrder in the same commit;
         * visibility keys are left unset.
         */
        fun writeDefaults(preferences: SharedPreferences)
        {
            val editor = preferences.edit()
            editor.putString("sugOrderS_0",SuggestionType.SEARCH_ENGINE.name)
            editor.putString("sugOrderS_1",SuggestionType.APPS.name)
            editor.putString("sugOrderS_2",SuggestionType.SHORTCUT.name)
            editor.putString("sugOrderS_3",SuggestionType.CONTACT.name)
            editor.putString("sugOrderS_4",SuggestionType.SMS.name)
            editor.putString("sugOrderS_5",SuggestionType.HISTORY.name)
            editor.putBoolean("initSugOrder",false).apply()
        }
    }



}
