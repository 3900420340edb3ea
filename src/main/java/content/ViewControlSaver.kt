package content

import android.content.Context
import androidx.preference.PreferenceManager
import com.evrorio.searchEVO.screenContent.ViewControlModel

/**
 * Saves the order of the control panel's buttons (their actions, comma-separated, under
 * "screenContent_controls" in the default preferences); load reads it back.
 */
class ViewControlSaver(context: Context, list: List<ViewControlModel>) {
    init {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(KEY, list.joinToString(",") { it.action })
            .apply()
    }

    companion object {
        const val KEY = "screenContent_controls"

        /** The buttons in the saved order; buttons the saved list lacks follow in their default order. */
        fun load(context: Context): ArrayList<ViewControlModel> {
            val all = ViewControlModel.all()
            val saved = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "") ?: ""
            val result = ArrayList<ViewControlModel>()
            for (action in saved.split(",")) {
                all.firstOrNull { it.action == action && it !in result }?.let { result.add(it) }
            }
            all.filterTo(result) { it !in result }
            return result
        }
    }
}
