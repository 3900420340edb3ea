/*
 * Runs a short-lived activity that either adds an item to the edge window or shows that window.
 * When started with isAdd, onCreate opens ExternalCallActivity for request 505, and
 * onActivityResult turns the returned event, feature and name into a JSON item. It appends that
 * item to the array kept in the "edgeItem" preferences, reloads the window registered under
 * "edgeWindowTag" and calls show. Otherwise onCreate works out the side, builds a new EdgeWindow
 * when none is registered or when the day/night mode changed, calls show and finishes.
 */
package com.evrorio.searchEVO.edgeWindow

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.evrorio.searchEVO.ExternalCallActivity
import com.evrorio.searchEVO.R
import core.appUsageRepository
import core.otherRepository
import core.searchDao
import core.textRepository
import action.ActionEvent
import floatwindow.ActionRegistry
import floatwindow.EdgeItemBuilder
import floatwindow.EdgeWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import util.SharedPreferencesHandler

class EdgeActivity : BaseActivity() {
    /**
     * The preferences file holding the edge items as one JSON array string under
     * "EdgeItemDataJsonArray". Lazy, so it is first opened when a result arrives, after the
     * activity's context exists.
     */
    private val spItemData by lazy { getSharedPreferences("edgeItem", MODE_PRIVATE) }

    /** The save started by onActivityResult; the activity closes only after it ends. */
    private var saveJob: Job? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 505 that carries data is saved. In every other case
        // the closing coroutine below still runs, so the activity ends after about one second.
        if (resultCode == RESULT_OK && requestCode == 505 && data != null) {
            // A missing event becomes "NONE", which builds no item. A name that is not an
            // ActionEvent makes valueOf throw inside the coroutine.
            var event = data.getStringExtra("event") ?: "NONE"
            var feature = data.getStringExtra("feature") ?: ""
            var name = data.getStringExtra("name") ?: ""
            var spEdgeDataJson = spItemData.getString("EdgeItemDataJsonArray", "") ?: return
            // The array is parsed before the coroutine starts, so the new item goes after every
            // existing one. For example, a stored array of two items becomes three.
            var jsonObject: JSONArray = if (spEdgeDataJson.isNotEmpty()) {
                JSONArray(spEdgeDataJson)
            } else {
                JSONArray()
            }
            // Kept in saveJob so the closing coroutine can wait for it.
            saveJob = this.lifecycleScope.launch(Dispatchers.IO) {
                var newItem =
                    when (ActionEvent.valueOf(event)) {
                        // Each of the four lookup branches fetches the stored record by feature
                        // and copies its encrypted feature and key. A null record gives a null
                        // item, so nothing is appended, but the array is still written back
                        // unchanged.
                        ActionEvent.APP_USAGE -> {
                            val appItemData = withContext(Dispatchers.IO) {
                                appUsageRepository.findByFeature(feature)
                            }
                            appItemData?.let { itemData ->
                                EdgeItemBuilder(
                                    event = ActionEvent.valueOf(event),
                                    feature = feature,
                                    name = name,
                                    encryptedFeature = itemData.encryptedFeature,
                                    key = itemData.key
                                ).toJson()
                            }
                        }

                        ActionEvent.KEYWORD_USAGE -> {
                            val keywordData = withContext(Dispatchers.IO) {
                                textRepository.findByFeature(feature)
                            }
                            keywordData?.let { itemData ->
                                EdgeItemBuilder(
                                    event = ActionEvent.valueOf(event),
                                    feature = feature,
                                    name = name,
                                    encryptedFeature = itemData.encryptedFeature,
                                    key = itemData.key
                                ).toJson()
                            }
                        }

                        ActionEvent.SEARCH_USAGE -> {
                            val searchData = withContext(Dispatchers.IO) {
                                searchDao.findByFeature(feature)
                            }
                            searchData?.let { itemData ->
                                EdgeItemBuilder(
                                    event = ActionEvent.valueOf(event),
                                    feature = feature,
                                    name = name,
                                    encryptedFeature = itemData.encryptedFeature,
                                    key = itemData.key
                                ).toJson()
                            }
                        }

                        // Unlike the other lookups, this item has no encrypted feature and carries
                        // the record's icon resource id.
                        ActionEvent.PDA_FEATURES -> {
                            val pdaItemData = withContext(Dispatchers.IO) {
                                otherRepository.findByFeature(feature)
                            }
                            pdaItemData?.let { itemData ->
                                EdgeItemBuilder(
                                    event = ActionEvent.valueOf(event),
                                    feature = feature,
                                    name = name,
                                    encryptedFeature = null,
                                    key = itemData.key,
                                    iconResId = itemData.iconResId
                                ).toJson()
                            }
                        }

                        // NONE produces no item. Any other event is built from event, feature and
                        // name alone, with no stored record.
                        ActionEvent.NONE -> null

                        else -> EdgeItemBuilder(
                            event = ActionEvent.valueOf(event),
                            feature = feature,
                            name = name,
                            encryptedFeature = null
                        ).toJson()
                    }
                if (null!=newItem) {
                    jsonObject.put(newItem)
                }
                // apply writes asynchronously, so the window reload below runs without waiting for
                // the disk write.
                spItemData.edit().putString("EdgeItemDataJsonArray", jsonObject.toString())
                    .apply()
                // The registered window is cast and reloaded so that it picks up the new item. A
                // failed cast or reload is caught and printed, so show is still called.
                val edgeWindow = ActionRegistry["edgeWindowTag"]
                if (edgeWindow != null) {
                    try {
                        (edgeWindow as EdgeWindow).initialize() // reload the data to add the edge item
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Uses the side stored in EdgeWindow.isLeft, because the intent that picked a side
                // is not read on this path.
                EdgeWindow.show(EdgeWindow.isLeft)
            }
        }
        // close the activity after a short delay
        this.lifecycleScope.launch {
            // finish() destroys the activity and cancels lifecycleScope, including the save job
            // above, so that job is waited for first.
            delay(1000L)
            // If the save ends after 200 ms, finish runs at about 1000 ms. If it takes 1500 ms,
            // finish waits until it ends.
            saveJob?.join()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True starts the add flow and keeps the activity open until the result arrives. False
        // shows the window and finishes at once.
        var isAdd = intent.getBooleanExtra("isAdd", false)
        if (isAdd) {
            val intent = Intent(this, ExternalCallActivity::class.java)
            startActivityForResult(intent, 505)
        } else {
            var isLeft = intent.getBooleanExtra("isLeft", false)
            // A data URI's direction of left or right overrides the extra. Any other value keeps
            // the extra's side.
            intent.data?.getQueryParameter("direction")?.let { direction ->
                when (direction) {
                    "left" -> isLeft = true
                    "right" -> isLeft = false
                }
            }
            if (ActionRegistry["edgeWindowTag"]==null) {
                EdgeWindow(applicationContext, isLeft)
            } else {
                val isNightNow = SharedPreferencesHandler.isNight(applicationContext)
                // The view's isNight tag records the mode the window was built in. A null entry
                // counts as night.
                val isNightView = ActionRegistry["edgeWindowTag"]?.let { edgeWindow ->
                    edgeWindow.view.getTag(R.id.isNight) as Boolean
                } ?: true
                // recreate the window when the day/night mode changed
                if (isNightNow != isNightView) {
                    // The old registration is dropped before the replacement is built.
                    ActionRegistry.remove("edgeWindowTag")
                    EdgeWindow(applicationContext, isLeft)
                }
            }
            // Called whether or not a window was just built, and finish follows without waiting
            // for anything.
            EdgeWindow.show(isLeft)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back closes the activity directly.
        finish()
    }
}
