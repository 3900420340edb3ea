/*
 * Shows a list of stored contacts, search entries or the app entries of one package, chosen by the
 * "itemType" extra, and lets the user pick one to return to the caller. On create, a coroutine
 * loads the rows into items on the IO dispatcher, sorts them by count on the Default dispatcher,
 * and then hands the list to the adapter on the main thread. Search text filters that full list in
 * the background after waiting for the load, and closing the search view restores the full list. A
 * tap on a row returns RESULT_OK with the row's name under "key" and its count under "value", then
 * finishes.
 */
package com.evrorio.searchEVO.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.databinding.ActivityChooseItemUniversalBinding
import data.AppModel
import data.ContactItem
import data.SearchItem
import db.CoroutineUtils
import app.appmanager.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ItemType
import util.ContactPhotos
import utils.FileUtils.fileExist
import util.LetterIcon
import util.NameColors
import app.appmanager.BitmapUtils
import java.util.Comparator

class ChooseItemUniversalActivity : BaseActivity() {

    companion object {
        /**
         * Sent as "value" when the picked model has no count.
         */
        const val DEFAULT_VALUE = 0
    }

    private lateinit var binding: ActivityChooseItemUniversalBinding
    private val adapter = ItemAdapter()
    private var itemType: ItemType = ItemType.NONE
    /**
     * Holds the full loaded list and is filled only by the load coroutine; search results are
     * built as separate lists, so this one stays complete for restoring after a search.
     */
    private val items = arrayListOf<ItemModel>()

    /** The load below; a search waits for it, so it never reads items while they are added. */
    private var loadJob: Job? = null

    /**
     * name is both the displayed text and the returned "key"; pkg is only used to look up an app
     * icon when the model's icon file is absent.
     */
    data class ItemModel(
        val type: ItemType,
        val model: AppModel?,
        val name: String,
        val pkg: String?
    )

    class ItemAdapter : BaseQuickAdapter<ItemModel?, BaseViewHolder>(R.layout.item_rv),
        LoadMoreModule {
        init {
            isUseEmpty = true
            addChildClickViewIds(R.id.contentContainerRl)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: ItemModel?
        ) {
            // Rows without a model get no text or icon; the click handler ignores them too.
            if (item == null) return
            val model = item.model ?: return
            holder.setGone(R.id.buttonsContainerLl, true)
            val name = item.name
            holder.setText(R.id.contentTv, name)
            // Contacts use their stored photo if one loads, else a letter icon; other types use
            // the model's icon file if it exists, else the icon of pkg, or no drawable when pkg is
            // null.
            val defaultBitmap = if (item.type == ItemType.CONTACT) {
                val icon =
                    ContactPhotos.load(context, (model as ContactItem).photoId)
                if (icon != null) {
                    holder.setImageBitmap(R.id.profileImageIv, icon)
                    // The bitmap is already set, so skip the fallback drawable at the end.
                    return
                } else {
                    // Fallback: round letter icon coloured by the name
                    LetterIcon.LetterIconBuilder().build(
                        NameColors.colorFor(name),
                        name.first().toString()
                    )
                }
            } else {
                if (fileExist(model.icon)) {
                    holder.setImageBitmap(R.id.profileImageIv, BitmapUtils.decodeFile(model.icon))
                    return
                } else {
                    item.pkg?.let { AppUtils.getAppIcon(context, it) }
                }
            }
            holder.setImageDrawable(R.id.profileImageIv, defaultBitmap)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            ActivityChooseItemUniversalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = findViewById<Toolbar>(R.id.appToolbar)
        setSupportActionBar(toolbar)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            if (item.model == null) return@setOnItemClickListener
            val result = Intent().apply {
                putExtra("key", item.name)
                putExtra("value", item.model?.count ?: DEFAULT_VALUE)
            }
            setResult(Activity.RESULT_OK, result)
            finish()
        }
        // A missing extra maps to NONE and closes the screen; a string that matches no ItemType
        // makes valueOf throw.
        itemType = ItemType.valueOf(intent.getStringExtra("itemType") ?: "NONE")
        if (itemType == ItemType.NONE) {
            finish()
            return
        }
        // Loading, sorting and setList run in this order inside one job, so the adapter only ever
        // sees the sorted list.
        loadJob = lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                loadItemsByType()
            }
            withContext(Dispatchers.Default) {
                sortItemsByCount()
            }
            adapter.setList(items)
        }
    }

    private suspend fun loadItemsByType() {
        when (itemType) {
            ItemType.CONTACT -> {
                // Contacts are first ordered by sortKey; the later count sort is stable, so
                // contacts with equal counts keep this name order.
                val sorted = CoroutineUtils.contactDao().getAll()
                    .sortedWith(ContactNameComparator())
                sorted.forEach {
                    items.add(
                        ItemModel(
                            type = itemType,
                            model = it,
                            name = "${it.name}\n${it.number}",
                            pkg = null
                        )
                    )
                }
            }
            ItemType.SEARCH -> {
                val sorted = CoroutineUtils.searchDao().getAll()
                    .sortedWith(ItemNameComparator())
                sorted.forEach {
                    items.add(
                        ItemModel(
                            type = itemType,
                            model = it,
                            name = it.name,
                            pkg = it.pkg
                        )
                    )
                }
            }
            ItemType.APP -> {
                // A missing package name is passed to the query as an empty string.
                val pkgName = intent.getStringExtra("pkgName") ?: ""
                val sorted = CoroutineUtils.appDao().getByPackage(pkgName)
                sorted.forEach {
                    items.add(
                        ItemModel(
                            type = itemType,
                            model = it,
                            name = it.name,
                            pkg = it.pkg
                        )
                    )
                }
            }
            else -> {}
        }
    }

    private fun sortItemsByCount() {
        // Lists of zero or one item are already in order.
        if (items.size > 1) items.sortWith(ModelCountComparator())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_view, menu)
        menu.findItem(R.id.action_filter).isVisible = false
        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        val activity = this
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String): Boolean {
                // Filtering runs off the main thread; returning false leaves the SearchView's
                // default handling in place.
                lifecycleScope.launch(Dispatchers.Default) {
                    activity.searchItems(newText)
                }
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                lifecycleScope.launch(Dispatchers.Default) {
                    activity.searchItems(query)
                }
                return false
            }
        })
        // Returning false lets the SearchView close normally after the full list is restored.
        searchView.setOnCloseListener {
            adapter.setList(items)
            false
        }
        return super.onCreateOptionsMenu(menu)
    }

    private suspend fun searchItems(newText: String) {
        // Waits for the initial load to finish so the filter never reads a half-filled list; it
        // returns at once once the load is done.
        loadJob?.join()
        // This is a case-insensitive substring match, so an empty query keeps every row and "555"
        // matches "Ann\n5551234".
        val result = items.filter { it.name.contains(newText, ignoreCase = true) }
        withContext(Dispatchers.Main) {
            adapter.setList(result)
        }
    }

    class ItemNameComparator : Comparator<SearchItem> {
        /**
         * compareValues puts a null sortKey before any non-null key.
         */
        override fun compare(a: SearchItem, b: SearchItem): Int =
            compareValues(a.sortKey, b.sortKey)
    }

    class ContactNameComparator : Comparator<ContactItem> {
        override fun compare(a: ContactItem, b: ContactItem): Int =
            compareValues(a.sortKey, b.sortKey)
    }

    // Highest count first
    class ModelCountComparator : Comparator<ItemModel> {
        /**
         * Swapping the arguments reverses the order, and because compareValues ranks null lowest,
         * rows without a count end up last: counts 3, null, 7 sort as 7, 3, null.
         */
        override fun compare(a: ItemModel, b: ItemModel): Int =
            compareValues(b.model?.count, a.model?.count)
    }
}
