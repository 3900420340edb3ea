/*
 * Runs the corner panel's launch and setup flows. It has two modes, chosen by the "selectIndex"
 * extra. With no index it is a trampoline: it refreshes the recent-apps items when the panel has
 * any, shows the registered CornerActionView on a side, and finishes. With an index it opens
 * ExternalCallActivity for an action and, in onActivityResult, stores or launches that choice at
 * the index through CornerItem, asking for a window mode first when free-form is enabled.
 */
package com.evrorio.searchEVO.edgeWindow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import config.AppPreferences
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.evrorio.searchEVO.ExternalCallActivity
import com.evrorio.searchEVO.R
import corner.ActionRegistry
import corner.AppState
import corner.CornerActionView
import corner.CornerSide
import dialog.ChoiceDialog
import dialog.DialogTheme
import event.ActionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import record.AppUsageRecord
import record.AppUsageWriter
import repository.usageRepository
import stats.UsageStatsHelper
import types.WindowMode
import util.BlurUtils
import util.ToastUtil
import java.util.Locale

class CornerActivity : BaseActivity() {
    /**
     * Holds the saved corner items as a JSON array string under "CornerItemDataJsonArray".
     */
    private val spItemData by lazy {
        getSharedPreferences("cornerItem", Context.MODE_PRIVATE)
    }

    /**
     * The slot being edited, taken from the launching intent. -1 means no slot, and
     * onActivityResult uses it to decide whether the picked action is applied.
     */
    private var selectIndex = -1

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 505 matches the startActivityForResult call in onCreate. A cancel, a
        // missing intent or any other code falls to the else branch, which restores the panel and
        // finishes.
        if (resultCode == Activity.RESULT_OK && requestCode == 505 && data != null) {
            val feature = data.getStringExtra("feature") ?: ""
            val eventString = data.getStringExtra("event") ?: "NONE"
            // An unknown event name falls back to NONE instead of throwing.
            val event = try {
                ActionEvent.valueOf(eventString)
            } catch (e: IllegalArgumentException) {
                ActionEvent.NONE
            }
            val data = data.getStringExtra("name") ?: ""
            val oldSerialStr = spItemData.getString("CornerItemDataJsonArray", "")
            oldSerialStr?.let {
                // A missing or empty stored string starts a fresh, empty array.
                val jsonArray = if (it.isNotEmpty()) {
                    JSONArray(it)
                } else {
                    JSONArray()
                }

                // The range includes length(), so with 3 stored items an index of 3 is accepted as
                // well as 0 to 2.
                if (selectIndex in 0..jsonArray.length()) {
                    // listName and itemList line up by position. listName gives the names passed
                    // to WindowMode.valueOf, and itemList gives the labels shown in the dialog.
                    val listName = listOf("DEFAULT", "NORMAL", "FREEFORM")
                    val itemList = listOf("默认", "正常", "小窗")
                    val freeFormList = Pair(listName, itemList)
                    val isFreeFormEnable = AppPreferences.settings.getBoolean("freeForm_enable", false)
                    // Only these events let the user pick the window mode
                    if (isFreeFormEnable && (event == ActionEvent.OPEN_APP ||
                                event == ActionEvent.OPEN_SHORTCUT || event == ActionEvent.SEARCH)) {
                        // The dialog can't be dismissed by touching outside or pressing back, so
                        // the flow only continues through a list pick.
                        val choiceDialog = ChoiceDialog(this, DialogTheme.DEFAULT).apply {
                            setWindSize(BlurUtils.windowSize())
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                        }

                        // A pick maps its position through listName, for example position 2 to
                        // "FREEFORM", and falls back to 1 if valueOf rejects it.
                        ChoiceDialog.listItems(choiceDialog, itemList) { _, position, _ ->
                            val i = try {
                                WindowMode.valueOf(freeFormList.first[position])
                            } catch (e: IllegalArgumentException) {
                                1
                            }

                            launchCornerAction(jsonArray, event, feature, data, i)
                        }
                        choiceDialog.show()
                        // Returns so that nothing runs after the dialog is shown. The launch
                        // happens later, in the pick callback.
                        return
                    } else {
                        launchCornerAction(jsonArray, event, feature, data, 1)
                    }

                }
            }

        } else {
            // Reached on cancel or on an unexpected result. It resets, shows and refreshes the
            // panel before closing.
            val cornerActionView =
                ActionRegistry.find("CornerActionView") as? CornerActionView
            cornerActionView?.apply {
                reset()
                showPanel(isPanelLeft)
                refresh()
            }
            finish()
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The index decides the mode. An index of 0 or more enters the picker flow in the else
        // branch.
        selectIndex = intent.getIntExtra("selectIndex", -1)
        if (selectIndex <= -1) {
            // AppState is set up only once and is tied to this activity's lifecycleScope.
            if (!AppState.isInitialized()) {
                AppState.initialize(applicationContext, lifecycleScope)
            }

            // The side comes from the launch URI's "direction" query parameter. It is upper-cased
            // with Locale.ROOT so the lookup doesn't depend on the device locale.
            val directionString = intent.data?.getQueryParameter("direction") ?: "NONE"
            // An unknown side gives the integer 3.
            val directionEnum = try {
                CornerSide.valueOf(directionString.uppercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                3
            }

            val cornerActionView =
                ActionRegistry.find("CornerActionView") as? CornerActionView
            if (cornerActionView != null) {
                // Recent usage is queried only when some panel item uses the CORNER_HISTORY_APP
                // event.
                val isUserSetUsageAccessApp =
                    cornerActionView.items.any { it.action.event == ActionEvent.CORNER_HISTORY_APP }
                if (isUserSetUsageAccessApp) {
                    lifecycleScope.launch {
                        val applicationContext = this@CornerActivity.applicationContext
                        val cornerUsageAppList = mutableListOf<AppUsageRecord>()
                        // Asks for at most as many recent apps as the panel has items.
                        val historyPackageNameList = UsageStatsHelper.queryRecentApps(
                            applicationContext,
                            usageRepository(),
                            cornerActionView.items.size
                        )
                        // An empty result with usage access denied shows a toast and opens the
                        // system usage-access settings.
                        if (historyPackageNameList.isEmpty()) {
                            // 检查应用使用统计权限
                            val isNoPermission =
                                UsageStatsHelper.isPermissionDenied(applicationContext)
                            if (isNoPermission) {
                                ToastUtil.show(
                                    applicationContext,
                                    R.string.usageStatsManager_permission_fail
                                )
                                startActivity(
                                    Intent(
                                        Settings.ACTION_USAGE_ACCESS_SETTINGS
                                    )
                                )
                            }

                        }
                        // Only packages already in the usage repository are kept. Each one gets
                        // its lastTimeUsed refreshed and is written back before being added.
                        historyPackageNameList.forEach {
                            val usageStatsData = usageRepository().findByPackageName(it.packageName)
                            if (usageStatsData != null) {
                                usageStatsData.lastTimeUsed = it.lastTimeUsed
                                AppUsageWriter.update(usageStatsData)
                                cornerUsageAppList.add(usageStatsData)
                            }

                        }

                        // The history update is posted to the panel's content view so that it runs
                        // on that view's thread.
                        cornerActionView.contentView.post {
                            cornerActionView.updateHistoryApps(cornerUsageAppList)
                        }

                        fun doAsyncEnd() {
                            // The panel opens on the left when directionEnum equals 2 or when the
                            // "corner_enable_right" setting is false. That setting defaults to
                            // true.
                            val isPanelLeft = directionEnum == 2 || !AppPreferences.settings.getBoolean(
                                "corner_enable_right",
                                true
                            )
                            val actionView =
                                ActionRegistry.find("CornerActionView") as? CornerActionView
                            actionView?.showPanel(isPanelLeft)
                            this@CornerActivity.finish()
                        }
                        doAsyncEnd()
                    }
                } else {
                    // This is the same side rule as the coroutine path, applied right away because
                    // no history refresh is needed.
                    val isPanelLeft = directionEnum == 2 || !AppPreferences.settings.getBoolean(
                        "corner_enable_right",
                        true
                    )
                    val actionView =
                        ActionRegistry.find("CornerActionView") as? CornerActionView
                    actionView?.showPanel(isPanelLeft)
                    this@CornerActivity.finish()
                }

            } else {
                // With no registered CornerActionView there is nothing to show, so the activity
                // just closes.
                finish()
            }
        } else {
            // The "origin" extra names this activity to ExternalCallActivity, whose result comes
            // back under code 505.
            val intent = Intent(this, ExternalCallActivity::class.java)
            intent.putExtra("origin", "CornerActivity")
            startActivityForResult(intent, 505)
        }

    }

    /**
     * Launches the picked action on Dispatchers.Default and returns the Job. flags carries the
     * window-mode value, which is 1 when no choice was offered.
     */
    fun launchCornerAction(
        jsonArray: JSONArray,
        event: ActionEvent,
        feature: String,
        data: String,
        flags: Int,
    ) = lifecycleScope.launch(Dispatchers.Default) {
        val cornerItem = CornerItem(event, feature, this@CornerActivity, jsonArray, data, flags)
        // The panel is reset, shown and refreshed only when CornerItem.launch() reports success.
        if (cornerItem.launch()) {
            val actionView =
                ActionRegistry.find("CornerActionView") as? CornerActionView
            actionView?.apply {
                reset()
                showPanel(this.isPanelLeft)
                refresh()
            }
        }

    }

    companion object {
        /**
         * A companion constant for an index of 0.
         */
        const val defaultIndex = 0
    }

}
