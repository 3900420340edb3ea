/*
 * Lets the user create, edit, import, share or delete one search engine entry through a single
 * form. On start and on each new intent, an "id" extra loads an existing row from the DAO into the
 * form; when no row matches, the query parameters of the intent's data URI fill it instead. itemId
 * ties the flow together: -1 means a new entry, so saving inserts and keeps the returned id, while
 * any other value makes save and delete act on that row. pkgName and iconHelper carry the chosen
 * app and icon from the picker results in onActivityResult through to the save.
 */
package com.evrorio.searchEVO.add

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evrorio.searchEVO.R
import common.searchDao
import data.AppUsageWriter
import data.SearchItem
import databinding.AddSearchBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.SearchIconHelper
import util.ToastUtil
import java.io.File
import java.net.URLDecoder
import com.evrorio.searchEVO.Settings.ChooseAPPActivity as AppListActivity

class SearchAddActivity : BaseActivity() {
    /**
     * -1 means no stored entry. Any value above -1 is a row id, which saveSearch updates and the
     * delete button removes.
     */
    private var itemId = -1
    /**
     * Package chosen from the app list or loaded from an item. The icon buttons and the class
     * picker read this field, while saveSearch reads the pkgNameET text instead.
     */
    private var pkgName = ""
    /**
     * Holds the icon picked so far until saveSearch copies its iconPath into the item.
     */
    private var iconHelper = SearchIconHelper(this)
    /**
     * Set to true whenever importFromUri receives a non-null URI, whether or not the import
     * succeeds.
     */
    private var importedFromUri = false
    /**
     * Assigned in onCreate before any listener or coroutine touches it.
     */
    private lateinit var viewBinding: AddSearchBinding

    //import a search engine from the query parameters of a URI
    private fun importFromUri(uri: Uri?) {
        // A null URI, as from an intent without data, leaves the form unchanged.
        if (uri != null) {
            importedFromUri = true
            // Any exception while reading or filling the fields is caught below, so a malformed
            // link only shows a toast and leaves the fields already set in place.
            try {
                val name = URLDecoder.decode(uri.getQueryParameter("name"), "utf-8")
                val url = URLDecoder.decode(uri.getQueryParameter("url"), "utf-8")
                val pkgName = URLDecoder.decode(uri.getQueryParameter("pkgName"), "utf-8")
                val externUrl = URLDecoder.decode(uri.getQueryParameter("externUrl"), "utf-8")
                val targetClass = URLDecoder.decode(uri.getQueryParameter("targetClass"), "utf-8")
                val otherArg = URLDecoder.decode(uri.getQueryParameter("otherArg"), "utf-8")
                viewBinding.nameET.setText(name)
                viewBinding.urlET.setText(url)
                viewBinding.externUrlET.setText(externUrl)
                viewBinding.classNameET.setText(targetClass)
                // The switch is on only when otherArg equals ACTION_PROCESS_TEXT, which is the
                // value the output button writes when translation is enabled.
                viewBinding.translationSW.isChecked = otherArg == Intent.ACTION_PROCESS_TEXT
                if (pkgName != null) {
                    // Stored in the field as well as shown, so the default-icon button, the icon
                    // picker and the class picker act on the imported package.
                    this.pkgName = pkgName
                    viewBinding.pkgNameET.setText(pkgName)
                    // The package's icon replaces the logo only if the helper produces a drawable;
                    // otherwise the current logo stays.
                    iconHelper.loadPackageIcon(pkgName)
                    val drawable = iconHelper.drawable
                    if (drawable != null) {
                        viewBinding.logoIV.setImageDrawable(drawable)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showToast(applicationContext, R.string.activity_add_search_import_fail)
            }
        }
    }

    //called when the activity is created and when an intent is received
    private suspend fun loadFromIntent(intent: Intent): Boolean {
        // Returns true only when the "id" extra names an existing row; the callers then skip the
        // URI import. A missing extra gives -1, so the method returns false.
        itemId = intent.getIntExtra("id", -1)
        return if (itemId > -1) {
            // The row is read on the IO dispatcher, and the views are filled after control returns
            // to the caller's context.
            val item = withContext(Dispatchers.IO) {
                searchDao().getById(itemId)
            }
            if (item != null) {
                viewBinding.nameET.setText(item.name)
                viewBinding.urlET.setText(item.url)
                viewBinding.tagET.setText(item.tag)
                viewBinding.externUrlET.setText(item.externUrl)
                viewBinding.classNameET.setText(item.className)
                // Flag 1 marks an item hidden from the quick view.
                viewBinding.showInQuickViewSw.isChecked = !item.hasFlag(1)
                // Only ACTION_PROCESS_TEXT turns the switch on. Any other action leaves the switch
                // in its current state.
                if (item.action == Intent.ACTION_PROCESS_TEXT) {
                    viewBinding.translationSW.isChecked = true
                }
                // An empty path keeps the layout's logo. Otherwise the helper takes the stored
                // path, so saving without picking a new icon reattaches the same file.
                if (item.iconPath != "") {
                    iconHelper.iconPath = item.iconPath
                    viewBinding.logoIV.setImageURI(Uri.fromFile(File(item.iconPath)))
                }
                // The field is overwritten even with an empty package; the text view is filled
                // only when the package is not empty.
                pkgName = item.pkgName
                if (pkgName != "") {
                    viewBinding.pkgNameET.setText(pkgName)
                }
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    //save a search engine to database
    private suspend fun saveSearch(): Boolean {
        // Returns false without writing when the name is empty, or when both url and package text
        // are empty. The add button then keeps the screen open.
        val name = viewBinding.nameET.text.toString()
        if (name == "") {
            return false
        }
        if ((viewBinding.urlET.text.toString() == "") && (viewBinding.pkgNameET.text.toString() == "")) {
            return false
        }
        // Runs before either branch reads iconHelper.iconPath.
        iconHelper.resetIcon()
        if (itemId > -1) {
            // If the row no longer exists, nothing is written and the screen stays open.
            val item = searchDao().getById(itemId) ?: return false
            item.attachIcon(iconHelper.iconPath)
            item.setPackage(viewBinding.pkgNameET.text.toString())
            item.setName(name)
            item.url = viewBinding.urlET.text.toString()
            item.tag = viewBinding.tagET.text.toString()
            item.externUrl = viewBinding.externUrlET.text.toString()
            item.className = viewBinding.classNameET.text.toString()
            // The translation switch stores ACTION_PROCESS_TEXT as the action; when it is off, the
            // action is an empty string.
            item.action =
                if (!viewBinding.translationSW.isChecked) "" else Intent.ACTION_PROCESS_TEXT
            // Flag 1 is set when the quick-view switch is off; both paths write it.
            item.setFlag(1, !viewBinding.showInQuickViewSw.isChecked)
            AppUsageWriter.update(item)
            return true
        } else {
            val item = SearchItem(name)
            item.url = viewBinding.urlET.text.toString()
            item.attachIcon(iconHelper.iconPath)
            // For a new item, setPackage is called only with a non-empty package, whereas the
            // update path always calls it.
            if (viewBinding.pkgNameET.text.toString() != "") {
                item.setPackage(viewBinding.pkgNameET.text.toString())
            }
            item.tag = viewBinding.tagET.text.toString()
            item.externUrl = viewBinding.externUrlET.text.toString()
            item.className = viewBinding.classNameET.text.toString()
            item.action =
                if (!viewBinding.translationSW.isChecked) "" else Intent.ACTION_PROCESS_TEXT
            item.setFlag(1, !viewBinding.showInQuickViewSw.isChecked)
            // The first id returned by insert becomes itemId, so a later save in the same screen
            // updates this row instead of inserting a duplicate.
            val ids = AppUsageWriter.insert(item)
            itemId = ids[0].toInt()
            return true
        }
    }

    //160: picture picked, 161: app chosen, 162: icon chosen from an app
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker changes nothing, and super is not reached in that case.
        if (resultCode == RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            160 -> {
                // Request 160 comes from the image picker, and its content URI is handed to the
                // helper. The logo shows the helper's bitmap only if it is not null.
                iconHelper.setIconFromUri(data!!.data)
                val bitmap = iconHelper.bitmap
                if (bitmap != null) {
                    viewBinding.logoIV.setImageBitmap(bitmap)
                }
            }

            161 -> {
                // Request 161 comes from the app list. The chosen package replaces the field only
                // when result data is present, and the text view is refreshed from the field in
                // either case.
                if (data != null) pkgName = data.getStringExtra("pkgName").toString()
                viewBinding.pkgNameET.setText(pkgName)
            }

            162 -> {
                // An icon from an app requires a package chosen first; without one the user gets a
                // toast and nothing changes.
                if (pkgName == "") {
                    ToastUtil.showToast(
                        applicationContext,
                        R.string.toast_add_search_choose_icon
                    )
                    return
                }
                // The "pkgName" extra of this result is used as the icon path inside the chosen
                // package. An empty value only redisplays the helper's current drawable.
                val path = data!!.getStringExtra("pkgName")
                if (path == "") {
                    val drawable = iconHelper.drawable
                    if (drawable != null) {
                        viewBinding.logoIV.setImageDrawable(drawable)
                    }
                    return
                } else {
                    iconHelper.loadIconFromApp(pkgName, path)
                    val drawable = iconHelper.drawable
                    if (drawable != null) {
                        viewBinding.logoIV.setImageDrawable(drawable)
                    }
                }
            }
        }
        // Reached only for results that are not cancelled and did not return early above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated by hand so that each view can be checked before the binding is
        // built. The root must be a ScrollView, or the cast below throws.
        val view = layoutInflater.inflate(R.layout.add_search, null, false)

        // Looks up a required view of the layout; a missing one is reported by its resource name
        fun <T : View> requireView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )

        val addBT = requireView<FloatingActionButton>(R.id.addBT)
        // These cards are looked up only so that a missing one fails here; cardView7 is the only
        // card kept, because it gets a click listener.
        requireView<CardView>(R.id.cardView1)
        requireView<CardView>(R.id.cardView10)
        requireView<CardView>(R.id.cardView2)
        requireView<CardView>(R.id.cardView3)
        requireView<CardView>(R.id.cardView4)
        requireView<CardView>(R.id.cardView5)
        requireView<CardView>(R.id.cardView6)
        val cardView7 = requireView<CardView>(R.id.cardView7)
        requireView<CardView>(R.id.cardView8)
        requireView<CardView>(R.id.cardView9)
        val chooseApp = requireView<ImageFilterView>(R.id.chooseApp)
        val chooseIconApp = requireView<AppCompatButton>(R.id.chooseIconApp)
        val classNameET = requireView<AppCompatEditText>(R.id.classNameET)
        val collectClassNameIV = requireView<ImageFilterView>(R.id.collectClassNameIV)
        val delete = requireView<AppCompatButton>(R.id.delete)
        val externUrlET = requireView<AppCompatEditText>(R.id.externUrlET)
        val genIcon = requireView<AppCompatButton>(R.id.genIcon)
        val logoIV = requireView<ImageFilterView>(R.id.logoIV)
        val nameET = requireView<AppCompatEditText>(R.id.nameET)
        val output = requireView<AppCompatButton>(R.id.output)
        val pkgNameET = requireView<AppCompatTextView>(R.id.pkgNameET)
        val showInQuickViewSw = requireView<SwitchCompat>(R.id.showInQuickViewSw)
        val tagET = requireView<AppCompatEditText>(R.id.tagET)
        val translationSW = requireView<SwitchCompat>(R.id.translationSW)
        val urlET = requireView<AppCompatEditText>(R.id.urlET)
        val useDefIcon = requireView<AppCompatButton>(R.id.useDefIcon)
        val usePicIcon = requireView<AppCompatButton>(R.id.usePicIcon)
        val website = requireView<AppCompatButton>(R.id.website)
        // The arguments must follow the constructor's parameter order, since views of the same
        // type would otherwise be bound to the wrong fields without any error.
        viewBinding = AddSearchBinding(
            view as ScrollView, addBT, cardView7,
            chooseApp, chooseIconApp, classNameET, collectClassNameIV, delete,
            externUrlET, genIcon, logoIV, nameET, output, pkgNameET, showInQuickViewSw,
            tagET, translationSW, urlET, useDefIcon, usePicIcon, website
        )
        setContentView(view)
        // Shrinks the whole tag hint to 11 density-independent pixels, because the span covers the
        // text from index 0 to its length.
        val hintSpan =
            SpannableString(getString(R.string.activity_add_search_tag_hint))
        hintSpan.setSpan(
            AbsoluteSizeSpan(11, true),
            0,
            hintSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewBinding.tagET.hint = SpannedString(hintSpan)
        // Loading starts only after the content view is set. A matching id takes priority, and the
        // URI is imported only when no row was loaded.
        lifecycleScope.launch {
            if (!loadFromIntent(intent)) {
                importFromUri(intent.data)
            }
        }
        viewBinding.addBT.setOnClickListener {
            lifecycleScope.launch {
                // The screen closes only when saveSearch accepts the input and writes it.
                if (saveSearch()) {
                    finish()
                }
            }
        }
        viewBinding.collectClassNameIV.setOnClickListener {
            // lets the user pick one of the activities of the chosen package as target class
            val activities = try {
                // An unknown or empty package throws NameNotFoundException. That case and a null
                // activities array both make the tap do nothing.
                packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES).activities
            } catch (e: PackageManager.NameNotFoundException) {
                null
            } ?: return@setOnClickListener
            // The dialog lists the full class names, and the picked one is written into
            // classNameET.
            val names = activities.map { it.name }.toTypedArray()
            AlertDialog.Builder(this)
                .setItems(names) { _, which -> viewBinding.classNameET.setText(names[which]) }
                .show()
        }
        viewBinding.logoIV.setOnClickListener {
            // Tapping the logo opens the app list with request 162, so the result is handled as an
            // icon from the chosen app.
            startActivityForResult(Intent(this, AppListActivity::class.java), 162)
        }
        viewBinding.usePicIcon.setOnClickListener {
            // Opens any image picker with request 160.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 160)
        }
        viewBinding.genIcon.setOnClickListener {
            // Builds an icon from the current name and tag text and shows it only when the helper
            // returns a bitmap.
            val icon = iconHelper.genIcon(nameET.text.toString(), tagET.text.toString())
            if (icon != null) {
                logoIV.setImageBitmap(icon)
            }
        }
        viewBinding.useDefIcon.setOnClickListener {
            // Uses the pkgName field, so with no package chosen the helper is asked for an empty
            // package name.
            iconHelper.loadPackageIcon(pkgName)
            val drawable = iconHelper.drawable
            if (drawable != null) {
                viewBinding.logoIV.setImageDrawable(drawable)
            }
        }
        viewBinding.chooseApp.setOnClickListener {
            // Both app buttons use request 161, so either result only changes the package.
            startActivityForResult(Intent(this, AppListActivity::class.java), 161)
        }
        viewBinding.chooseIconApp.setOnClickListener {
            startActivityForResult(Intent(this, AppListActivity::class.java), 161)
        }
        // A tap anywhere on the card flips the quick-view switch.
        viewBinding.cardView7.setOnClickListener {
            viewBinding.showInQuickViewSw.toggle()
        }
        viewBinding.website.setOnClickListener {
            val url = urlET.text.toString()
            // An empty URL does nothing; any other text is opened as an ACTION_VIEW URI exactly as
            // typed.
            if (url != "") {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        viewBinding.output.setOnClickListener {
            // shares the search engine as query parameters that importFromUri can read back
            val link = Uri.Builder()
                .appendQueryParameter("name", nameET.text.toString())
                .appendQueryParameter("url", urlET.text.toString())
                .appendQueryParameter("pkgName", pkgNameET.text.toString())
                .appendQueryParameter("externUrl", externUrlET.text.toString())
                .appendQueryParameter("targetClass", classNameET.text.toString())
                .appendQueryParameter(
                    "otherArg",
                    if (!translationSW.isChecked) "" else Intent.ACTION_PROCESS_TEXT
                )
                .build()
                .toString()
            // The chooser has no title (null) and offers the link as plain text to any app that
            // accepts ACTION_SEND.
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, link),
                    null
                )
            )
        }
        viewBinding.delete.setOnClickListener {
            lifecycleScope.launch {
                // For an entry that was never saved (itemId -1), delete only closes the screen.
                if (itemId > -1) {
                    withContext(Dispatchers.IO) {
                        searchDao().deleteById(itemId)
                    }
                }
                finish()
            }
        }
        // Runs on the IO dispatcher alongside the form loading started above.
        lifecycleScope.launch(Dispatchers.IO) {
            preloadIcons(this@SearchAddActivity)
        }
    }

    /**
     * Resets the form and state, so a new intent to the running activity starts as a new entry
     * before it is loaded the same way as in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this reset, a following save would overwrite the previous entry.
        itemId = -1
        viewBinding.nameET.setText("")
        viewBinding.urlET.setText("")
        viewBinding.tagET.setText("")
        viewBinding.pkgNameET.setText("")
        pkgName = ""
        viewBinding.translationSW.isChecked = false
        viewBinding.showInQuickViewSw.isChecked = true
        // A fresh helper drops any icon picked for the previous entry.
        iconHelper =
            SearchIconHelper(applicationContext)
        viewBinding.classNameET.setText("")
        viewBinding.externUrlET.setText("")
        lifecycleScope.launch {
            if (!loadFromIntent(intent)) {
                importFromUri(intent.data)
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
