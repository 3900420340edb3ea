/*
 * Edits a stored shortcut or creates a new one from an "id" extra, a data URI carrying name, url
 * and pkgName query parameters, or a "pkgName" extra. onCreate inflates the binding, then in a
 * lifecycle coroutine tries loadShortcut first and falls back to the URI and then the extra only
 * when it returns false. The companion functions loadShortcut and saveShortcut read and write the
 * activity's binding, shortcutId, iconPkgName and iconLoader, so binding must be assigned before
 * either runs. Picture and icon picks come back through onActivityResult, which updates iconLoader
 * and the preview image.
 */
package com.evrorio.searchEVO.add

import actions.ActionClickListener
import actions.IconClickListener
import actions.ShortcutClickListener
import actions.queryShortcut
import actions.queryShortcutById
import actions.updateShortcut
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import config.AppPreferences
import apps.AppFlags
import base.BaseActivity
import com.evrorio.searchEVO.R
import common.CoroutineUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import data.ShortcutModel
import databinding.ActivityAddShortcutBinding
import utils.FileUtils
import utils.IconCache
import utils.SearchIconHelper
import util.ToastUtil
import java.io.File
import java.net.URLDecoder

class ShortcutAddActivity : BaseActivity() {

    lateinit var binding: ActivityAddShortcutBinding
    var cameFromMain: Boolean = false

    /**
     * -1 means no stored shortcut. loadShortcut sets this from the "id" extra, and saveShortcut
     * uses a value above -1 to choose editing over creating.
     */
    var shortcutId: Int = -1
    var iconPkgName: String = ""
    /**
     * picturePath holds the chosen picture. loadShortcut sets it when the stored icon file exists,
     * and saveShortcut copies it into the model when it is not empty.
     */
    val iconLoader = SearchIconHelper(this)

    companion object
    {
        const val DEFAULT_FLAGS = 0

        // Flag bits: 1 = kept (no delete button), 4 = url editable, 8 = shown in results, 16 = pinned to quick view
        suspend fun loadShortcut(activity: ShortcutAddActivity, intent: Intent): Boolean
        {
            val binding = activity.binding;

            activity.shortcutId = intent.getIntExtra( "id", -1)
            // A missing extra defaults to -1, so it lands here too, and onCreate then takes the
            // import or new-shortcut path.
            if(activity.shortcutId <= -1)
                return false

            // A null result returns false even though shortcutId is already set, so a later save
            // still takes the editing branch.
            val shortcut = withContext(Dispatchers.IO) {queryShortcut(activity)}
            if(shortcut != null)
            {
                // The flags are masked bit by bit: flags 24 (8+16) check both boxes, while flags 8
                // checks only showInResult.
                binding.showState.showInQuickPin.isChecked = shortcut.flags.and(16) == 16;
                binding.showState.showInResult.isChecked = shortcut.flags.and(8) == 8;
                if(!shortcut.hasFlag(1))
                {
                    binding.delete.visibility = View.VISIBLE
                }
                binding.nameET.setText(shortcut.name)
                binding.urlET.setText(shortcut.url)
                if(!shortcut.hasFlag(4))
                {
                    // Without bit 4 the key listener is removed, which leaves the URL visible but
                    // not typeable.
                    binding.urlET.setKeyListener(null)
                }
                // A stored icon file takes priority. Only when it is absent does the preview fall
                // back to the package's icon.
                if (FileUtils.fileExist(shortcut.icon))
                {
                    activity.iconLoader.picturePath = shortcut.icon
                    binding.logoIV.setImageURI(Uri.fromFile(File(shortcut.icon)))
                } else
                {
                    val drawable = AppFlags.loadIcon(activity.applicationContext, shortcut.pkgName)
                    binding.logoIV.setImageDrawable(drawable)
                }

                activity.iconPkgName = shortcut.pkgName
                if (activity.iconPkgName != "")
                {
                    binding.pkgNameET.setText(activity.iconPkgName)
                }

                return true;
            }

            return false;
        }

        suspend fun saveShortcut(activity: ShortcutAddActivity): Boolean
        {
            var binding = activity.binding

            // An empty name or URL returns false before any icon is saved or any database call is
            // made.
            if (binding.nameET.text.toString() == "")
                return false;

            if (binding.urlET.text.toString() == "")
                return false;

            activity.iconLoader.saveIcon()

            var shortcut = when {
                // An existing id is queried again, and a null result returns false without
                // writing. A new model gets the cached package icon, or "" when createIcon yields
                // null, plus bit 4, so its URL stays editable when it is loaded later.
                activity.shortcutId > -1 -> withContext(Dispatchers.IO) {queryShortcutById(activity)} ?: return false
                else -> ShortcutModel().apply { setPackage(activity.iconPkgName); icon= IconCache.createIcon(activity.applicationContext, activity.iconPkgName)?:""; setFlag(4, true); }
            }

            shortcut.name = binding.nameET.text.toString()
            // The package is taken from the text field rather than from iconPkgName, so edits to
            // the field are what gets stored.
            shortcut.pkgName = binding.pkgNameET.text.toString()
            shortcut.url = binding.urlET.text.toString()
            if (activity.iconLoader.picturePath.isNotEmpty())
            {
                shortcut.setIconPath(activity.iconLoader.picturePath)
            }
            // This runs before the flags are updated below, so only a newly pinned shortcut gets
            // an order. For example, a count of 5 gives order 6. An already pinned shortcut keeps
            // its order.
            if(shortcut.flags.and(16) != 16 && binding.showState.showInQuickPin.isChecked)
            {
                shortcut.order = CoroutineUtils.shortcutDao().count()+1
                AppPreferences.settings.edit().putBoolean("quickView_shortcuts", true).apply();
            }
            shortcut.setFlag(16, binding.showState.showInQuickPin.isChecked)
            shortcut.setFlag(8, binding.showState.showInResult.isChecked)

            withContext(Dispatchers.IO) {updateShortcut(activity, shortcut)}
            return true
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Cancelled results return early and never reach super.
        if (resultCode == RESULT_CANCELED)
        {
            return
        }

        val loader = iconLoader
        when (requestCode)
        {
            160 ->
            {
                // The !! throws if a result for 160 arrives with no Intent.
                loader.loadFromUri(data!!.data)

                if (loader.bitmap != null)
                {
                    binding.logoIV.setImageBitmap(loader.bitmap)
                }

            }
            162 ->
            {
                // Code 162 needs a known package. Without one it shows a toast and stops.
                if (iconPkgName == "")
                {
                    ToastUtil.show(applicationContext, R.string.toast_add_search_choose_icon)
                    return
                }
                val pkgName = data!!.getStringExtra("pkgName")
                // An empty extra resets the preview to the default icon for iconPkgName. A null
                // extra does not equal "", so it goes to the else branch.
                if (pkgName == "")
                {
                    loader.resetIcon(iconPkgName)
                    if (loader.drawable != null)
                    {
                        binding.logoIV.setImageDrawable(loader.drawable)
                    }
                    return
                }
                else
                {
                    loader.loadFromPackage(iconPkgName, pkgName)
                    if (loader.drawable != null)
                    {
                        binding.logoIV.setImageDrawable(loader.drawable)
                    }
                }
            }
        }

        // Only results that fall through reach this call. The reset branch for 162 returns before
        // it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAddShortcutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
        cameFromMain = intent.getBooleanExtra("fromMain", false)

        // The label C lets each source return early once it has filled the form.
        lifecycleScope.launch C@{
            if(loadShortcut(this@ShortcutAddActivity, intent))
                return@C

            val uri = intent.data
            if(uri != null)
            {
                try
                {
                    // A missing query parameter makes decode throw, which lands in the catch and
                    // shows the import-failure toast.
                    val name = URLDecoder.decode(uri.getQueryParameter("name"), "utf-8");
                    val url = URLDecoder.decode(uri.getQueryParameter("url"), "utf-8");
                    val pkgName = URLDecoder.decode(uri.getQueryParameter("pkgName"), "utf-8");
                    binding.nameET.setText(name);
                    binding.urlET.setText(url);
                    pkgName?.run{
                        iconPkgName = pkgName;
                        binding.pkgNameET.setText(iconPkgName)
                        binding.logoIV.setImageDrawable(AppFlags.loadIcon(applicationContext, pkgName))
                    }
                    // Imported shortcuts default to shown in results and not pinned.
                    binding.showState.showInQuickPin.isChecked = false
                    binding.showState.showInResult.isChecked = true
                }
                catch(e: Exception)
                {
                    e.printStackTrace();
                    ToastUtil.show(applicationContext, R.string.activity_add_search_import_fail)
                }
                return@C;
            }

            // toString on a null extra yields the text "null", so a missing extra gives that
            // string rather than "".
            iconPkgName = intent.getStringExtra("pkgName").toString()
            val drawable = AppFlags.loadIcon(applicationContext, iconPkgName)
            binding.logoIV.setImageDrawable(drawable)
            binding.pkgNameET.setText(iconPkgName)
            binding.showState.showInQuickPin.isChecked = false
            binding.showState.showInResult.isChecked = true
        }

        // Click
        binding.addBT.setOnClickListener(ShortcutClickListener(this, 0));
        // The listeners are registered synchronously, while the coroutine above may still be
        // filling the form.
        binding.usePicIcon.setOnClickListener(IconClickListener(this, 0))
        binding.genIcon.setOnClickListener(ActionClickListener(this, 0))
        binding.chooseIconApp.setOnClickListener(ShortcutClickListener(this, 1))
        binding.useDefIcon.setOnClickListener(IconClickListener(this, 1))
        binding.output.setOnClickListener(ActionClickListener(this, 1))
        binding.delete.setOnClickListener(ShortcutClickListener(this, 2));

    }
}
