/*
 * Lets the user configure each quick view section. A horizontal selector lists five entries, and
 * tapping one stores it as currentItem and runs its callback. The callback loads that section's
 * row count, show and label preferences into the edit field and switches, then hands a row list to
 * refreshRows, which swaps the grid adapter's data on the main thread and keeps a copy in items.
 * The show and label switches write back to whichever entry is current, and the delete button
 * toggles a mode that disables dragging and marks every grid item, which onResume undoes. Results
 * for request codes 500, 501 and 503 update a database record found by its feature string and
 * rebind the matching entry.
 */
package com.evrorio.searchEVO.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.databinding.ActivityQuickViewManagerBinding
import com.evrorio.searchEVO.roomDB.ContactModel
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.roomDB.UsageModel
import com.evrorio.searchEVO.view.QuickViewManager
import utils.dpToPx
import common.IconLoader
import db.DatabaseProvider
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ItemType
import permission.UsageAccess
import quickview.AddItemClickListener
import quickview.ItemChildClickListener
import quickview.ItemDragListener
import quickview.QuickViewItem
import quickview.RowNumTextWatcher
import utils.BitmapUtils
import utils.ContactPhotos
import utils.FileUtils
import utils.Letter
import utils.LetterIconMaker

class QuickViewManagerActivity : AppCompatActivity() {
    /**
     * Default shared preferences, read on first use; every entry's row, show and label keys are
     * stored here.
     */
    val sp by lazy {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
    }
    val adapter by lazy { QuickViewItemAdapter() }
    /**
     * The entry the switches write to; null until the first entry is selected, so switch changes
     * before then are not stored.
     */
    var currentItem: QuickViewItem? = null
    lateinit var binding: ActivityQuickViewManagerBinding
    /**
     * Set from the note3 field each time the edit state is reset.
     */
    var lastInput = ""

    /**
     * One grid cell: the icon and label source for QuickViewItemAdapter, where visible decides
     * whether the label is shown.
     */
    class ItemModel(
        val type: ItemType,
        val model: UsageModel?,
        val name: String,
        val icon: String?,
        var visible: Boolean
    ) {
        /**
         * Marked while delete mode is on; convert then draws the delete badge over the icon.
         */
        var selected = false
    }

    /**
     * Copy of the last list given to refreshRows; null until the first refresh.
     */
    var items: ArrayList<ItemModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuickViewManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val itemRv = binding.quickViewItemRv
        itemRv.linear(RecyclerView.HORIZONTAL)
        // The selector uses one layout per QuickViewItem and reacts only to taps on its card view.
        val itemAdapter = itemRv.setup {
            addType<QuickViewItem>(R.layout.item_quick_view_manager)
            onClick(R.id.quickViewItemCv) {
                val item = getModel<QuickViewItem>()
                currentItem = item
                // Only the recently used apps entry locks the row count; every other entry edits it.
                binding.rowEt.isEnabled = true
                // Runs after currentItem is set, so any switch listener fired by its setChecked
                // calls writes to this entry's keys. It also runs after the enable above, so the
                // recently used entry can disable the field again.
                item.onSelect()
            }
        }
        val list = ArrayList<QuickViewItem>()
        val shortcutTitle = getString(R.string.activity_quick_view_manager_item_shortcut)
        // The key strings match the ones bindShortcutsItem reads, so the field and switches show
        // the values stored for this entry.
        list.add(
            QuickViewItem(
                0, shortcutTitle, "quickView_shortcuts_row_num",
                "quickView_shortcuts", "quickView_shortcuts_label"
            ) { bindShortcutsItem(this) }
        )
        val appTitle = getString(R.string.activity_quick_view_manager_item_app)
        list.add(
            QuickViewItem(
                1, appTitle, "quickView_app_row_num",
                "quickView_commonlyAPP", "quickView_commonlyAPP_label"
            ) { bindAppItem(this) }
        )
        val searchTitle = getString(R.string.activity_quick_view_manager_item_search)
        list.add(
            QuickViewItem(
                2, searchTitle, "quickView_search_row_num",
                "quickView_search", "quickView_search_label"
            ) {
                // Defaults here are row 1, shown and unlabelled. Unlike the shortcuts and recently
                // used entries, this one keeps the grid's current layout manager.
                val row = sp.getInt("quickView_search_row_num", 1)
                binding.rowEt.setText(row.toString())
                binding.showSw.isChecked = sp.getBoolean("quickView_search", true)
                binding.labelSw.isChecked = sp.getBoolean("quickView_search_label", false)
                lifecycleScope.launch(Dispatchers.IO) {
                    val rows = ArrayList<ItemModel>()
                    refreshRows(row, this@QuickViewManagerActivity, rows)
                }
            }
        )
        val recentlyTitle = getString(R.string.activity_quick_view_manager_item_recently_app)
        list.add(
            QuickViewItem(
                3, recentlyTitle, "",
                "quickView_recentlyAPP", "quickView_recentlyAPP_label"
            ) {
                // Recently used apps always take exactly one row
                binding.rowEt.setText("1")
                binding.recyclerView.layoutManager =
                    GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false)
                binding.rowEt.isEnabled = false
                binding.showSw.isChecked = sp.getBoolean("quickView_recentlyAPP", false)
                binding.labelSw.isChecked = sp.getBoolean("quickView_recentlyAPP_label", false)
                // Selection still goes on after the system usage access screen is opened, and
                // onResume resets the edit state on return.
                if (UsageAccess.isNotGranted(this)) {
                    startActivity(Intent("android.settings.USAGE_ACCESS_SETTINGS"))
                }
                // Runs on the main dispatcher, unlike the other entries, but refreshRows switches
                // to Main either way.
                lifecycleScope.launch {
                    refreshRows(1, this@QuickViewManagerActivity, ArrayList())
                }
            }
        )
        val contactTitle = getString(R.string.activity_quick_view_manager_item_contact)
        list.add(
            QuickViewItem(
                4, contactTitle, "quickView_contact_row_num",
                "quickView_contact", "quickView_contact_label"
            ) { bindContactItem(this) }
        )
        itemAdapter.models = list
        // Number of 50dp columns that fit into the quick view
        val spanCount = (QuickViewManager.columnWidth / 50.dpToPx()).toInt().coerceAtLeast(1)
        // Vertical with reverseLayout true, so rows fill from the bottom of the grid.
        val manager = GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, true)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.adapter = adapter
        // CompoundButton fires this only when the state actually changes. Setting isChecked during
        // selection therefore also rewrites the stored value and updates the add and delete
        // buttons.
        binding.showSw.setOnCheckedChangeListener { _, isChecked ->
            currentItem?.let { sp.edit().putBoolean(it.showKey, isChecked).apply() }
            setRowVisible(isChecked)
        }
        binding.labelSw.setOnCheckedChangeListener { _, isChecked ->
            currentItem?.let { sp.edit().putBoolean(it.labelKey, isChecked).apply() }
        }
        binding.rowEt.addTextChangedListener(RowNumTextWatcher(this))
        adapter.draggableModule.setOnItemDragListener(ItemDragListener(this))
        adapter.setOnItemChildClickListener(ItemChildClickListener(this))
        binding.quickViewManagerAdd.setOnClickListener(AddItemClickListener(this))
        // Toggles delete mode: dragging is off while it is on, and every item's selected mark
        // follows the button. For example, a first tap marks all items and a second tap clears
        // them.
        binding.quickViewManagerDelete.setOnClickListener {
            it.isSelected = !it.isSelected
            adapter.draggableModule.isDragEnabled = !it.isSelected
            adapter.data.forEach { item -> item?.selected = it.isSelected }
            adapter.notifyDataSetChanged()
        }
        // Posted so the selector has laid out its first view holder. Clicking its card selects the
        // shortcuts entry through the same path as a tap; if the holder is not there yet, nothing
        // is selected.
        binding.quickViewItemRv.post {
            binding.quickViewItemRv.findViewHolderForAdapterPosition(0)
                ?.itemView
                ?.findViewById<View>(R.id.quickViewItemCv)
                ?.performClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // Leaves delete mode whenever the screen comes back from another one.
        resetEditState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result returns before super.onActivityResult is reached.
        if (resultCode == RESULT_CANCELED) {
            return
        }
        // A missing extra gives an empty feature string.
        val feature = data?.getStringExtra("feature") ?: ""
        lifecycleScope.launch(Dispatchers.IO) {
            when (requestCode) {
                500 -> {
                    DatabaseProvider.appDao().findByFeature(feature)?.also {
                        // Sets flag value 32 and an order one above the current maximum (e.g. 8
                        // when the highest is 7), then saves the record.
                        it.setFlag(32, true)
                        it.order = DatabaseProvider.appDao().getMaxOrder() + 1
                        ModelUpdates.updateApp(it)
                    }
                    // Rebinds even when no record matched the feature; the switch to Main is
                    // needed because the entry's widgets are touched there.
                    withContext(Dispatchers.Main) {
                        bindAppItem(this@QuickViewManagerActivity)
                    }
                }
                // Same steps as 500, using the shortcut table and flag value 16; 503 does the same
                // for the contact table with flag value 1. Other codes do nothing.
                501 -> {
                    val shortcutDao = DatabaseProvider.shortcutDao()
                    shortcutDao.findByFeature(feature)?.also {
                        it.setFlag(16, true)
                        it.order = shortcutDao.getMaxOrder() + 1
                        ModelUpdates.updateShortcut(it)
                    }
                    withContext(Dispatchers.Main) {
                        bindShortcutsItem(this@QuickViewManagerActivity)
                    }
                }
                503 -> {
                    val contactDao = DatabaseProvider.contactDao()
                    contactDao.findByFeature(feature)?.also {
                        it.setFlag(1, true)
                        it.order = contactDao.getMaxOrder() + 1
                        ModelUpdates.updateContact(it)
                    }
                    withContext(Dispatchers.Main) {
                        bindContactItem(this@QuickViewManagerActivity)
                    }
                }
            }
        }
        // Called right after the coroutine is launched, so it runs before the database work
        // finishes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Grid adapter for ItemModel cells; child clicks are reported only for the icon view, and
     * dragging starts enabled.
     */
    class QuickViewItemAdapter :
        BaseQuickAdapter<ItemModel?, BaseViewHolder>(R.layout.quick_view_bt_icon_label), DraggableModule {
        init {
            addChildClickViewIds(R.id.quickViewBtIcon)
            animationEnable = true
            draggableModule.isDragEnabled = true
        }

        override fun convert(helper: BaseViewHolder, item: ItemModel?) {
            item ?: return
            val type = item.type
            val itemName = item.name
            val listItem = item.model
            if (type == ItemType.CONTACT) {
                // Contact cells must carry a ContactModel, since the cast fails on any other model
                // or on null. When no photo loads, a letter icon takes its place, built from the
                // name's first character and a colour chosen from the name; this needs a non-empty
                // name.
                ContactPhotos.load(context, (listItem as ContactModel).photo)?.apply {
                    if (helper.setImageBitmap(R.id.quickViewBtIcon, this) == null) {
                        Letter
                            .Builder()
                            .build(
                                LetterIconMaker.DEFAULT.colorFor(itemName),
                                itemName.first().toString()
                            ).also {
                                helper.setImageDrawable(R.id.quickViewBtIcon, it)
                            }
                    }
                } ?: run {
                    Letter
                        .Builder()
                        .build(
                            LetterIconMaker.DEFAULT.colorFor(itemName),
                            itemName.first().toString()
                        ).also {
                            helper.setImageDrawable(R.id.quickViewBtIcon, it)
                        }
                }
            } else {
                // Other cells first use the bitmap file at the model's icon path, then fall back
                // to the cell's own icon string; with neither, the icon drawable is set to null.
                if (FileUtils.fileExist(listItem?.icon)) {
                    helper.setImageBitmap(R.id.quickViewBtIcon, BitmapUtils.getBitmap(listItem?.icon))
                } else {
                    helper.setImageDrawable(
                        R.id.quickViewBtIcon,
                        item.icon?.let { IconLoader.loadDrawable(context, it) }
                    )
                }
            }
            // Hidden labels are set to gone, so they take no space in the cell.
            if (item.visible) {
                helper.setVisible(R.id.quickViewBtLabel, true)
                helper.setText(R.id.quickViewBtLabel, itemName)
            } else {
                helper.setGone(R.id.quickViewBtLabel, true)
            }

            // Both branches are needed because view holders are reused; without the reset, a
            // recycled cell would keep the delete badge.
            if (item.selected) {
                helper.getView<ImageFilterView>(R.id.quickViewBtIcon).foreground =
                    ContextCompat.getDrawable(context, R.drawable.ic_delete_right_top)
            } else {
                helper.getView<ImageFilterView>(R.id.quickViewBtIcon).foreground = null
            }
        }

    }

    /**
     * Puts the screen back in normal mode, with the delete button unselected and dragging on.
     */
    fun resetEditState() {
        binding.quickViewManagerDelete.isSelected = false
        adapter.draggableModule.isDragEnabled = true
        // The items lose their delete marks with the mode, as the delete button unmarks them.
        adapter.data.forEach { item -> item?.selected = false }
        adapter.notifyDataSetChanged()
        lastInput = binding.note3.text.toString()
    }

    /**
     * Shows or hides the add and delete buttons together, following the show switch.
     */
    fun setRowVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding.quickViewManagerAdd.visibility = visibility
        binding.quickViewManagerDelete.visibility = visibility
    }

    companion object {

        /**
         * Switches to Main before touching the adapter, so callers may run on IO. items gets its
         * own ArrayList, so later changes to the passed list do not reach it.
         */
        suspend fun refreshRows(
            row: Int,
            activity: QuickViewManagerActivity,
            rows: List<ItemModel>
        ) {
            withContext(Dispatchers.Main) {
                activity.items = ArrayList(rows)
                activity.adapter.setList(rows)
            }
        }

        /**
         * Loads the app entry's stored values into the field and switches (defaults: row 1,
         * hidden, unlabelled) and refreshes the grid without changing its layout manager.
         */
        fun bindAppItem(activity: QuickViewManagerActivity) {
            val prefs = activity.sp
            val row = prefs.getInt("quickView_app_row_num", 1)
            activity.binding.rowEt.setText(row.toString())
            val checked = prefs.getBoolean("quickView_commonlyAPP", false)
            activity.binding.showSw.isChecked = checked
            val labelChecked = prefs.getBoolean("quickView_commonlyAPP_label", false)
            activity.binding.labelSw.isChecked = labelChecked
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val rows = ArrayList<ItemModel>()
                refreshRows(row, activity, rows)
            }
        }

        /**
         * Defaults for this entry are row 1, hidden and labelled.
         */
        fun bindShortcutsItem(activity: QuickViewManagerActivity) {
            val prefs = activity.sp
            val row = prefs.getInt(
                "quickView_shortcuts_row_num",
                1
            )
            activity.binding.rowEt.setText(row.toString())
            val checked = prefs.getBoolean("quickView_shortcuts", false)
            activity.binding.showSw.isChecked = checked
            val labelChecked = prefs.getBoolean("quickView_shortcuts_label", true)
            activity.binding.labelSw.isChecked = labelChecked
            // The stored row count becomes the span count of a horizontal grid; for example, 2
            // gives two rows that grow sideways. It must be at least 1, since GridLayoutManager
            // rejects a smaller span count.
            activity.binding.recyclerView.layoutManager =
                GridLayoutManager(activity, row, RecyclerView.HORIZONTAL, false)
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val rows = ArrayList<ItemModel>()
                refreshRows(row, activity, rows)
            }
        }

        /**
         * Same steps as the app entry with the contact keys, defaulting to row 1, hidden and
         * labelled.
         */
        fun bindContactItem(activity: QuickViewManagerActivity) {
            val prefs = activity.sp
            val row = prefs.getInt(
                "quickView_contact_row_num",
                1
            )
            activity.binding.rowEt.setText(row.toString())
            val checked = prefs.getBoolean("quickView_contact", false)
            activity.binding.showSw.isChecked = checked
            val labelChecked = prefs.getBoolean("quickView_contact_label", true)
            activity.binding.labelSw.isChecked = labelChecked
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val rows = ArrayList<ItemModel>()
                refreshRows(row, activity, rows)
            }
        }
    }
}
