/*
 * Shows a searchable list of installed apps to pick from, filtered to user, system or all apps,
 * with an optional icon-pack mode. onCreate sets up the list and its click handling and reads the
 * mode flags from the launching intent; in icon-pack mode it also collects icon-pack package names
 * into iconPackPackages. The options menu's filter spinner and search box write filterMode and
 * query, then call reloadApps, which starts AppListLoadTask on the IO dispatcher with this
 * activity. A result for request 501 is passed straight back to this activity's caller.
 */
package com.evrorio.searchEVO.settings

import adapters.BaseRecyclerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import callbacks.ItemClickCallbacks
import callbacks.SearchCloseCallbacks
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evrorio.searchEVO.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.LandscapeClickListener
import model.AppUsageRecord
import tasks.AppListLoadTask
import util.IconLoader

class ChooseAPPActivity : BaseActivity(){

    var isShortcut = false
    var isManager = false
    var isIconPack = false
    /**
     * Set from the spinner in onItemSelected: 2 for user apps (the first entry, and the starting
     * value), 1 for system, 0 for all.
     */
    var filterMode = 2
    var query = ""

    /**
     * Filled only in icon-pack mode; being a HashSet, it stores a package once even if several
     * theme activities return it.
     */
    val iconPackPackages = HashSet<String>()

    val adapter = AppAdapter()
    val apps = ArrayList<AppItem>()

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_app_filter)
        setToolbar(findViewById<Toolbar>(R.id.appToolbar))

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!

        // INVISIBLE hides the button but keeps its space in the layout.
        if (intent.getBooleanExtra("hideFab",false)) {
            findViewById<View>(R.id.fab)!!.visibility = View.INVISIBLE
        }else {
            findViewById<View>(R.id.fab)!!.setOnClickListener(LandscapeClickListener(5, this))

        }
        recyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        recyclerView.adapter = adapter
        adapter.stateViewEnabled = true
        adapter.refreshStateView()
        adapter.addChildClickViewId(R.id.contentContainerRl)
        adapter.onChildClickListener = ItemClickCallbacks(8, this)

        // The flags are read in onCreate, before the options menu is built, and
        // onCreateOptionsMenu reads isIconPack.
        isManager = intent.getBooleanExtra("isManager",false)
        isShortcut = intent.getBooleanExtra("isShortcut",false)
        isIconPack = intent.getBooleanExtra("isIconPack",false)

        // Queries activities for the ADW theme action and for the GO theme action, removes from
        // the ADW results any entry equal to one in the GO results, and keeps the package name of
        // each remaining entry.
        if(isIconPack) {
            val intentIconPackList = ArrayList<String>()
            val packageManager = applicationContext.packageManager
            //Get ADW icon packages
            val adwIconPackIntent = Intent()
            adwIconPackIntent.action = "org.adw.launcher.THEMES"
            val adwIconPacks = packageManager.queryIntentActivities(adwIconPackIntent, PackageManager.GET_META_DATA)
            //Get GO icon packages
            val goIconPackIntent = Intent("com.gau.go.launcherex.theme")
            val goIconPacks = packageManager.queryIntentActivities(goIconPackIntent, PackageManager.GET_META_DATA)

            val icpAllSet = ArrayList<ResolveInfo>(adwIconPacks)
            icpAllSet.removeAll(goIconPacks)
            for (r in icpAllSet) {
                val activ = r.activityInfo
                val px = activ.packageName

                intentIconPackList.add(px)
            }
            for (i in intentIconPackList) {
                iconPackPackages.add(i)
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_filter,menu)
        with(menu.findItem(R.id.action_filter).actionView as AppCompatSpinner) {
            val items = arrayListOf(getString(R.string.activity_chooseAPP_filter_user),getString(R.string.activity_chooseAPP_filter_system),getString(R.string.activity_chooseAPP_filter_all))
            val adapter = ArrayAdapter(this@ChooseAPPActivity, android.R.layout.simple_spinner_item, items)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            setAdapter(adapter)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The loaded list is cleared before reloading for the new filter.
                        apps.clear()
                        // An ArrayAdapter's item id equals its position, so position 0 (user)
                        // gives 2, 1 (system) gives 1 and 2 (all) gives 0.
                        filterMode = when(id) {
                            0L -> 2
                            1L -> 1
                            2L -> 0
                            else -> 2
                        }
                        reloadApps()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // ignored
                }

            }
            // Icon-pack mode starts on the all-apps entry, which sets filterMode to 0 through the
            // listener above.
            if(isIconPack) setSelection(2)
        }
        with(menu.findItem(R.id.action_search).actionView as SearchView) {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Each keystroke stores the text and starts a new load; unlike a filter change,
                // the current list is not cleared first.
                override fun onQueryTextChange(newText: String): Boolean {
                    this@ChooseAPPActivity.query = newText
                    reloadApps()
                    // Returning false leaves the SearchView's default handling in place.
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    this@ChooseAPPActivity.query = query
                    reloadApps()
                    return false
                }

            })
            setOnCloseListener(SearchCloseCallbacks(13, this@ChooseAPPActivity))
        }
        return super.onCreateOptionsMenu(menu)
    }

    fun reloadApps() {
        lifecycleScope.launch(Dispatchers.IO, block = AppListLoadTask(this@ChooseAPPActivity, null))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        // A cancelled result returns before reaching super.onActivityResult.
        if (resultCode == RESULT_CANCELED) {
            return
        }
        // Forwards the child's result data as RESULT_OK and closes this screen; any other request
        // code goes on to super.
        if (requestCode == 501) {
            setResult(RESULT_OK, data)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val NO_REQUEST = 0
    }

    /**
     * One list row: the app record and the number of its shortcuts shown beside it.
     */
    class AppItem(val model: AppUsageRecord, val shortcutCount : Int)

    inner class AppAdapter : BaseRecyclerAdapter(R.layout.item_choose_app_rv) {
        override fun bindItem(holder: BaseViewHolder, item: Any?) {
            // A null item leaves the row unbound.
            val i = item as AppItem? ?: return
            val app = i.model
            holder.setText(R.id.contentTv1,app.label + "\n" + app.packageName)
            holder.setImageDrawable(R.id.profileImageIv,IconLoader.loadIcon(context,app.packageName,app.iconInfo))
            val count = i.shortcutCount
            // The count is shown only when above zero; for 3 it reads "3" followed by the
            // shortcuts string, and for 0 the line is empty.
            holder.setText(R.id.contentTv2,if(count>0)"$count ${getString(R.string.activity_choose_app_num_shortcuts)}" else "")
        }
    }
}
