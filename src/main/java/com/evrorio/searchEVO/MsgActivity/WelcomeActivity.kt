/*
 * Runs the first-launch welcome screen: it inflates the layout, wires the privacy, agreement and
 * next buttons to WelcomeClickListener with codes 0, 1 and 2, and in a background coroutine reads
 * ROM info into the settings and then seeds default search data. Seeding is gated by the
 * "initData" preference, and the suggestion order is stored only on that seeding run. When the
 * permission request with code 100 returns, the activity shows a toast with the outcome, starts
 * data migration in the background if granted, and finishes with RESULT_OK either way.
 */
package com.evrorio.searchEVO.MsgActivity

import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import config.AppPreferences
import androidx.lifecycle.lifecycleScope
import app.appmanager.IconBuilder
import app.info.WelcomeClickListener
import base.BaseActivity
import com.evrorio.searchEVO.R
import databinding.ActivityWelcomeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.AppUsageWriter
import storage.SearchItem
import storage.TipItem
import util.DataMigrator
import util.RomInfoReader
import util.ToastUtil

class WelcomeActivity : BaseActivity() {

    /**
     * Resolved on first use, so AppPreferences.settings is only read once this property is first
     * accessed.
     */
    val settings: SharedPreferences by lazy { AppPreferences.settings }

    lateinit var binding: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /* Open Privacy Policy and User Agreement. */
        binding.openPrivacy.setOnClickListener(WelcomeClickListener(this, 0))
        binding.openUserArg.setOnClickListener(WelcomeClickListener(this, 1))

        binding.welcomeNext.setOnClickListener(WelcomeClickListener(this, 2))

        // Runs on Dispatchers.Default in the lifecycle scope, so the work stops if the activity is
        // destroyed; ROM info is read before seeding because the calls are sequential here.
        lifecycleScope.launch(Dispatchers.Default) {
            RomInfoReader.read(settings)
            initSearchData()
            // showGuide runs as a separate child coroutine on IO, so the next line does not wait
            // for it and "showGuid" may be set before showGuide finishes.
            lifecycleScope.launch(Dispatchers.IO) { showGuide(this@WelcomeActivity) }
            AppPreferences.settings.edit { putBoolean("showGuid", true) }
        }
    }

    /* Seeds the default search engines, tips and suggestion order on first launch. */
    private suspend fun initSearchData() {
        // A missing key defaults to true, so a fresh install seeds the data; the flag is cleared
        // before any item is written, so this block runs at most once even if it stops partway.
        if (settings.getBoolean("initData", true)) {
            settings.edit { putBoolean("initData", false) }

            // One IconBuilder is reused for all three engines; each saveIcon writes to the current
            // savePath, which is then stored as that item's iconPath.
            val searchIconHelper = IconBuilder(applicationContext)
            searchIconHelper.drawable = ContextCompat.getDrawable(applicationContext, R.drawable.ic_bing)
            searchIconHelper.iconType = 2
            searchIconHelper.saveIcon()

            AppUsageWriter.writeItem(SearchItem(
                title = "Bing",
                text = resources.getString(R.string.bing_Url),
                iconPath = searchIconHelper.savePath,
            ))

            // A new path is generated before the next save so that Google's icon does not
            // overwrite the file Bing's item points to; Baidu gets the same step.
            searchIconHelper.savePath = searchIconHelper.generateFilePath()
            searchIconHelper.drawable = ContextCompat.getDrawable(applicationContext, R.drawable.ic_google)
            searchIconHelper.iconType = 2
            searchIconHelper.saveIcon()

            AppUsageWriter.writeItem(SearchItem(
                title = "Google",
                text = resources.getString(R.string.google_Url),
                iconPath = searchIconHelper.savePath,
            ))

            searchIconHelper.savePath = searchIconHelper.generateFilePath()
            searchIconHelper.drawable = ContextCompat.getDrawable(applicationContext, R.drawable.ic_baidu)
            searchIconHelper.iconType = 2
            searchIconHelper.saveIcon()

            AppUsageWriter.writeItem(SearchItem(
                title = "Baidu",
                text = resources.getString(R.string.baidu_Url),
                iconPath = searchIconHelper.savePath,
            ))

            AppUsageWriter.writeTip(TipItem(resources.getString(R.string.dataManager_tips1)))
            AppUsageWriter.writeTip(TipItem(resources.getString(R.string.dataManager_tips2)))
            AppUsageWriter.writeTip(TipItem(resources.getString(R.string.dataManager_tips3)))
            AppUsageWriter.writeTip(TipItem(resources.getString(R.string.dataManager_tips4)))

        } else return

        // Reached only on the seeding run, because the else branch returns; the six keys assign
        // suggestion categories to positions 0 to 5.
        settings.edit {
            putString("sugOrderS_0", "SEARCH_ENGINE")
            putString("sugOrderS_1", "APPS")
            putString("sugOrderS_2", "SHORTCUT")
            putString("sugOrderS_3", "CONTACT")
            putString("sugOrderS_4", "SMS")
            putString("sugOrderS_5", "HISTORY")
            putBoolean("initSugOrder", false)
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are left to the super call.
        if (requestCode == 100) {
            // Only the first entry is checked; an empty array counts as a denial.
            if (
                grantResults.isNotEmpty() &&
                grantResults[defaultIndex] == PackageManager.PERMISSION_GRANTED
            ) {
                ToastUtil.show(applicationContext, R.string.toast_activity_main_permissions_sucess)
                lifecycleScope.launch(Dispatchers.Default) {
                    DataMigrator.migrate(applicationContext, AppPreferences.settings)
                }
            } else {
                ToastUtil.show(applicationContext, R.string.toast_activity_main_permissions_fail)
            }
            // Both outcomes return RESULT_OK, so the caller cannot tell a grant from a denial by
            // the result code.
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * defaultIndex selects the first grant result checked above.
     */
    companion object { const val defaultIndex = 0; const val defaultCode = 0 }
}
