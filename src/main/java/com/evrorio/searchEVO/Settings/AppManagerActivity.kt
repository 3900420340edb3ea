/*
 * Shows a management screen for one installed app, named by the "pkgName" intent extra, and lists
 * the shortcuts stored for that app. onCreate binds the views, then a coroutine loads the app
 * record from the database and syncs it with AppInfoSync. It then builds the list headers and
 * fills the adapter with the app's stored shortcuts. onActivityResult turns a returned
 * create-shortcut result into a ShortcutRecord with a saved icon and inserts it, and onResume and
 * request 4002 reload the list. appModel is set only after that load, so code that reads it must
 * run later or check it first, as onResume does.
 */
package com.evrorio.searchEVO.settings

import actions.BrowserClickListener
import actions.ManagerCheckListener
import actions.ManagerClickListener
import actions.PinCheckListener
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.appmanager.AppUtils
import base.BaseActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evrorio.searchEVO.R
import contract.ResultContract
import database.DaoProvider
import databinding.ActivityAppManagerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lambdas.ActivityResultHandler
import lambdas.ItemChildClickHandler
import loadmore.BookmarkClearListener
import loadmore.LoadMoreSupport
import model.AppUsageRecord
import model.AppUsageWriter
import model.ShortcutRecord
import recycler.BaseRecyclerAdapter
import recycler.ShortcutCreateListener
import toggles.RecentCheckListener
import util.AppInfoSync
import app.appmanager.BitmapUtils as BitmapUtil
import utils.FileUtils as FileUtil
import app.appmanager.IconBuilder as IconSaver
import util.ToastUtil

class AppManagerActivity : BaseActivity() {

    /**
     * Built by hand in onCreate from the inflated layout, then used by every method that touches
     * the toolbar or list.
     */
    lateinit var binding: ActivityAppManagerBinding

    /**
     * Holds the managed app's record once the onCreate load finishes; any earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appModel: AppUsageRecord
    /**
     * Set on every pause and read by onResume to decide whether to reload the shortcut list;
     * nothing here sets it back to false.
     */
    var paused = false
    /**
     * Copied from the "fromMain" extra in onCreate; it decides whether leaving this screen also
     * opens the search screen.
     */
    var fromMain = false

    override fun onBackPressed() {
        super.onBackPressed()
        if (fromMain) {
            val uri = Uri.Builder()
                .scheme("searchevo")
                .authority("main")
                .path("/search")
                .build()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 4001 && data != null) {
            // Result of a CREATE_SHORTCUT activity: store the returned shortcut for this app
            val intent = data.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)
            // The name falls back in order: the result's own extra, then the extra inside the
            // shortcut intent, then the app's name.
            val shortcutName = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) ?: intent?.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) ?: appModel.name
            val bitmap = data.getParcelableExtra<Bitmap>(Intent.EXTRA_SHORTCUT_ICON)
            val shortcutIconRes = data.getParcelableExtra<Intent.ShortcutIconResource>(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)
            // A resource-type icon is loaded from the owning package's resources by name.
            // getResourcesForApplication throws if that package is not installed.
            val drawable = if (shortcutIconRes != null) {
                val resourcesForApplication = packageManager.getResourcesForApplication(shortcutIconRes.packageName)
                val identifier = resourcesForApplication.getIdentifier(shortcutIconRes.resourceName, null, null)
                ResourcesCompat.getDrawable(resourcesForApplication, identifier, null)
            } else {
                null
            }
            val activityInfo = intent?.resolveActivityInfo(packageManager, 0)
            // A missing shortcut intent also yields null here, so both cases show a toast and stop
            // without storing anything.
            if (activityInfo == null) {
                ToastUtil.show(applicationContext, "创建失败")
                return
            } else {
                // The short name is the label of the package that resolves the intent, or the
                // managed app's name if no label is found.
                val shortName = AppUtils.getAppLabel(applicationContext, activityInfo.packageName) ?: appModel.name

                // The whole intent is stored as a URI string, so it can be rebuilt later to launch
                // the shortcut.
                val iconProcessReady = intent!!.toUri(Intent.URI_ALLOW_UNSAFE)
                val packName = activityInfo.packageName
                val path = activityInfo.name
                val shortcut = ShortcutRecord()
                shortcut.setNames(shortName, shortcutName)
                // A keyword of length 0 or 1 is cleared to "". For example, "a" becomes "", while
                // "ab" is kept.
                shortcut.keyword = if (shortcut.keyword.length > 1) {
                    shortcut.keyword
                } else {
                    ""
                }
                shortcut.intentUri = iconProcessReady
                shortcut.url = ""
                shortcut.packageName = packName
                shortcut.className = path
                shortcut.launchPackage = packName
                shortcut.setFlag(2, true)
                shortcut.setOwnerPackage(appModel.packageName)

                val iconSaver = IconSaver(applicationContext)

                // When both a bitmap and a resource icon arrive, the drawable branch runs last and
                // wins, leaving iconType 2. When neither arrives, saveIcon runs with only the
                // context set.
                if (bitmap != null) {
                    iconSaver.bitmap = bitmap
                    iconSaver.iconType = 1
                }
                if (drawable != null) {
                    iconSaver.drawable = drawable
                    iconSaver.iconType = 2
                }
                iconSaver.saveIcon()
                // The shortcut records the file path chosen by IconSaver, not the image itself.
                shortcut.setIcon(iconSaver.savePath)
                // The insert runs off the main thread. refreshShortcuts then switches to Main
                // itself before touching the adapter.
                lifecycleScope.launch(Dispatchers.IO) {
                    AppUsageWriter.insert(shortcut)
                    refreshShortcuts()
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4002) {
            lifecycleScope.launch(Dispatchers.Main) {
                val shortcutItems = withContext(Dispatchers.IO) { DaoProvider.shortcutDao().loadByPackage(appModel.packageName) }
                adapter.setList(shortcutItems)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is built by hand. Each required child is looked up, and a missing one stops
        // creation with an exception that names its resource.
        val view = layoutInflater.inflate(R.layout.activity_app_manager, null, false)
        // Bind the required child views; a missing one fails with its resource name
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.appToolbar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.appToolbar))
        // This view is only checked for presence; the binding does not keep it.
        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.appToolbarRl) == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.appToolbarRl))
        }
        val nameEditIv = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.nameEditIv)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.nameEditIv))
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerView))
        val layout = view as RelativeLayout
        this.binding = ActivityAppManagerBinding(layout, toolbar, nameEditIv, recyclerView)
        setContentView(layout)
        setSupportActionBar(this.binding.appToolbar)
        val intent = getIntent()
        val from = intent.getStringExtra("pkgName")
        // With no package name, or an empty one, there is nothing to manage, so the screen closes
        // at once.
        if (from == null || from == "") {
            finish()
            return
        } else {
            // The list is wired to the adapter before any data exists, so the headers and rows
            // appear once the coroutine below finishes.
            this.fromMain = intent.getBooleanExtra("fromMain", false)
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = RecyclerView.VERTICAL
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = adapter
            lifecycleScope.launch(Dispatchers.IO) {
                // A package with no stored record closes the screen. The same happens below if the
                // record vanishes after the sync.
                val loaded = DaoProvider.appDao().findByPackage(from)
                if (loaded == null) {
                    finish()
                    return@launch
                }
                val context = applicationContext
                // AppInfoSync returns whether it changed the stored record. Only then is the
                // record read again; otherwise the first read is reused.
                val updated = withContext(Dispatchers.IO) { AppInfoSync.sync(context, loaded, from, false) }
                // Read the app again when its stored info was updated
                val app = if (updated) DaoProvider.appDao().findByPackage(from) else loaded
                if (app == null) {
                    finish()
                    return@launch
                }
                appModel = app
                // All view building runs on the main thread. The shortcut query inside it hops to
                // IO and back.
                withContext(Dispatchers.Main) {
                    binding.appToolbar.title = appModel.name
                    binding.nameEditIv.setOnClickListener(ManagerClickListener(this@AppManagerActivity, 1))
                    val notCreatedLayout = layoutInflater.inflate(
                        R.layout.shortcut_not_created_manager,
                        binding.recyclerView.parent as ViewGroup,
                        false
                    ) as RelativeLayout
                    val showInRet = notCreatedLayout.findViewById<View>(R.id.show_in_ret) as AppCompatCheckBox
                    val showInQuickRecent = notCreatedLayout.findViewById<View>(R.id.show_in_quick_recent) as AppCompatCheckBox
                    val showInQuickPin = notCreatedLayout.findViewById<View>(R.id.show_in_quick_pin) as AppCompatCheckBox
                    // Each checkbox mirrors one bit of the app's flags. For flags 0x30, "ret" and
                    // "pin" are checked (0x30 and 0x10 = 16, 0x30 and 0x20 = 32), while "recent"
                    // is unchecked because 0x30 and 0x40 = 0.
                    showInRet.isChecked = (appModel.flags and 0x10) == 16
                    showInQuickPin.isChecked = (appModel.flags and 0x20) == 32
                    showInQuickRecent.isChecked = (appModel.flags and 0x40) == 64
                    showInRet.setOnCheckedChangeListener(ManagerCheckListener(this@AppManagerActivity, 0))
                    showInQuickPin.setOnCheckedChangeListener(PinCheckListener(0, this@AppManagerActivity))
                    showInQuickRecent.setOnCheckedChangeListener(RecentCheckListener(2, this@AppManagerActivity))
                    // Headers appear in the order they are added: settings block, collect, new
                    // URL, optional bookmark entries, one entry per create-shortcut activity, the
                    // created-shortcuts header, then the note card. The stored shortcuts follow as
                    // normal rows.
                    BaseRecyclerAdapter.addHeaderView(adapter, notCreatedLayout)
                    val collectText = getString(R.string.activity_app_manager_collect_shortcuts)
                    BaseRecyclerAdapter.addHeaderView(adapter, createShortcutItemView(collectText, null, ManagerClickListener(this@AppManagerActivity, 0)))
                    val newUrlText = getString(R.string.activity_app_manager_new_url_shortcuts)
                    BaseRecyclerAdapter.addHeaderView(adapter, createShortcutItemView(newUrlText, null, BrowserClickListener(this@AppManagerActivity, 0)))
                    // Bookmark entries are only offered when this app can open web links
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.data = Uri.parse("http://")
                    val browsers = packageManager.queryIntentActivities(browserIntent, 131072)
                    for (info in browsers) {
                        if (info.activityInfo.packageName != appModel.packageName) {
                            continue
                        }
                        val importText = getString(R.string.activity_app_manager_import_bookmark)
                        BaseRecyclerAdapter.addHeaderView(adapter, createShortcutItemView(importText, null, BrowserClickListener(this@AppManagerActivity, 1)))
                        val clearText = getString(R.string.activity_app_manager_clear_bookmark)
                        BaseRecyclerAdapter.addHeaderView(adapter, createShortcutItemView(clearText, null, BookmarkClearListener(9, this@AppManagerActivity)))
                        // The break adds the bookmark entries at most once, even if the app has
                        // several matching activities.
                        break
                    }
                    val createShortcutIntent = Intent(Intent.ACTION_CREATE_SHORTCUT)
                    createShortcutIntent.setPackage(appModel.packageName)
                    // Each activity of this app that answers ACTION_CREATE_SHORTCUT gets its own
                    // add entry, using the activity's label and icon. Its listener receives the
                    // ResolveInfo to start it.
                    val shortcutActivities = packageManager.queryIntentActivities(createShortcutIntent, 0)
                    for (info in shortcutActivities) {
                        BaseRecyclerAdapter.addHeaderView(
                            adapter,
                            createShortcutItemView(
                                info.loadLabel(packageManager).toString(),
                                info.loadIcon(packageManager),
                                ShortcutCreateListener(this@AppManagerActivity, 2, info)
                            )
                        )
                    }
                    val createdLayout = layoutInflater.inflate(
                        R.layout.shortcut_created_manager,
                        binding.recyclerView.parent as ViewGroup,
                        false
                    ) as RelativeLayout
                    // Unlike the other headers, this view comes from a fixed layout and is
                    // force-unwrapped, so a layout without that checkbox throws here.
                    createdLayout.findViewById<AppCompatCheckBox>(R.id.shortcutCreatedManager_close)!!
                        .setOnCheckedChangeListener(ManagerCheckListener(this@AppManagerActivity, 1))
                    BaseRecyclerAdapter.addHeaderView(adapter, createdLayout)
                    val noteView = layoutInflater.inflate(
                        R.layout.shortcut_created_manager_note,
                        binding.recyclerView.parent as ViewGroup,
                        false
                    ) as CardView
                    BaseRecyclerAdapter.addHeaderView(adapter, noteView)
                    val shortcutItems = withContext(Dispatchers.IO) { DaoProvider.shortcutDao().loadByPackage(appModel.packageName) }
                    adapter.setList(shortcutItems)
                }
            }
            // This runs straight after launching the load, so row clicks are handled as soon as
            // rows exist.
            adapter.onItemChildClickListener = ItemChildClickHandler(10, this@AppManagerActivity)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        this.paused = true
    }

    override fun onResume() {
        super.onResume()
        // This launch runs on every resume. It reloads only after an earlier pause, which also
        // covers returning from screens this one opened.
        lifecycleScope.launch(Dispatchers.Main) {
            // Until the first load has set appModel there is nothing to refresh; that load lists
            // the shortcuts itself.
            if (!::appModel.isInitialized) return@launch
            if (paused) {
                refreshShortcuts()
            }
        }
    }

    /**
     * Builds one header row from the item_rv layout. The edit button is hidden, and the add button
     * and the row body share the same click listener. When no icon is given, the managed app's
     * icon is used, so appModel must already be set.
     */
    fun createShortcutItemView(name: String, icon: Drawable?, clickListener: View.OnClickListener): CardView {
        val inflater = layoutInflater
        val parent = binding.recyclerView.parent as ViewGroup
        val view = inflater.inflate(R.layout.item_rv, parent, false) as CardView
        val iconView = view.findViewById<ImageFilterView>(R.id.profileImageIv)!!
        val appIcon = icon ?: AppUtils.getAppIcon(applicationContext, appModel.packageName)
        iconView.setImageDrawable(appIcon)
        view.findViewById<View>(R.id.headButton1)!!.visibility = View.GONE
        view.findViewById<TextView>(R.id.contentTv)!!.text = name
        val shortcutButton = view.findViewById<ImageFilterView>(R.id.headButton0)!!
        shortcutButton.setImageResource(R.drawable.ic_add_sample)
        shortcutButton.setOnClickListener(clickListener)
        view.findViewById<View>(R.id.contentContainerRl)!!.setOnClickListener(clickListener)
        return view
    }

    // Reloads the stored shortcuts of the current app into the list
    private suspend fun refreshShortcuts() {
        withContext(Dispatchers.Main) {
            val shortcutItems = withContext(Dispatchers.IO) { DaoProvider.shortcutDao().loadByPackage(appModel.packageName) }
            adapter.setList(shortcutItems)
        }
    }

    /**
     * Created when the activity object is built, so onCreate can attach it before any data
     * arrives.
     */
    val adapter = ShortcutAdapter()

    /**
     * Registered as a field initializer, so the registration happens before the activity starts,
     * which registerForActivityResult requires.
     */
    val shortcutLauncher = registerForActivityResult(ResultContract(), ActivityResultHandler(5, this))

    inner class ShortcutAdapter : BaseRecyclerAdapter<ShortcutRecord, BaseViewHolder>(R.layout.item_rv), LoadMoreSupport {
        // These four child views are registered so that their clicks reach the item-child listener
        // set in onCreate.
        init {
            this.animationEnable = true
            initLoadMore()
            addChildClickViewIds(R.id.contentContainerRl)
            addChildClickViewIds(R.id.button2)
            addChildClickViewIds(R.id.headButton1)
            addChildClickViewIds(R.id.headButton0)
        }

        override fun convert(holder: BaseViewHolder, item: ShortcutRecord) {
            holder.setVisible(R.id.headButton1, true)
            holder.setImageResource(R.id.headButton1, R.drawable.ic_edit)
            holder.setVisible(R.id.headButton0, true)
            // Flag bit 8 picks the icon: with it set the open-eye icon shows, otherwise the
            // closed-eye icon shows. For flags 9 (9 and 8 = 8) the eye is open.
            holder.setImageResource(R.id.headButton0, if ((item.flags and 8) == 8) R.drawable.ic_eye else R.drawable.ic_eye_close)
            holder.setText(R.id.contentTv, item.name)
            // A saved icon file is used when it exists on disk. Otherwise the row shows the icon
            // of the shortcut's own package.
            if (FileUtil.fileExist(item.icon)) {
                holder.setImageBitmap(R.id.profileImageIv, BitmapUtil.decodeFile(item.icon))
            } else {
                holder.setImageDrawable(R.id.profileImageIv, AppUtils.getAppIcon(this@AppManagerActivity.applicationContext, item.packageName))
            }
        }
    }
}
