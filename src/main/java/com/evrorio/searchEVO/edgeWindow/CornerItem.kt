package com.evrorio.searchEVO.edgeWindow

import android.content.Context
import corner.CornerAction
import event.ActionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * The action picked in CornerActivity for the panel slot it was opened for (extra "selectIndex",
 * from 0 up to the number of slots, the last meaning a new one): launch keeps it in jsonArray and
 * in the "cornerItem" preferences, and closes the activity; it tells whether the action was kept.
 */
class CornerItem(
    val event: ActionEvent,
    val feature: String,
    val activity: CornerActivity,
    val jsonArray: JSONArray,
    val name: String,
    val flags: Int,
) {
    suspend fun launch(): Boolean {
        val slot = activity.intent.getIntExtra("selectIndex", -1)
        val kept = event != ActionEvent.NONE && slot in 0..jsonArray.length()
        if (kept) {
            jsonArray.put(slot, CornerAction(event, feature, name, flags).toJson())
            activity.getSharedPreferences("cornerItem", Context.MODE_PRIVATE).edit()
                .putString("CornerItemDataJsonArray", jsonArray.toString())
                .commit()
        }
        withContext(Dispatchers.Main) { activity.finish() }
        return kept
    }
}
