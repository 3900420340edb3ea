package actions

import androidx.lifecycle.lifecycleScope
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.settings.AppManagerActivity
import db.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the app manager's listeners share: storing the app's flags and reloading its shortcuts. */
object AppManagerActions {
    /** Shortcut state bit of a bookmark imported from a browser's bookmark file. */
    const val BOOKMARK = 32

    /** Sets or clears one state bit of the managed app and stores the app. */
    @JvmStatic
    fun saveAppFlag(activity: AppManagerActivity, bit: Int, on: Boolean) {
        val app = activity.appModel
        app.setFlag(bit, on)
        activity.lifecycleScope.launch(Dispatchers.IO) { ModelUpdates.updateApp(app) }
    }

    /** Reads the app's stored shortcuts again and shows them. */
    @JvmStatic
    suspend fun reloadShortcuts(activity: AppManagerActivity) {
        val shortcuts = DatabaseProvider.shortcutDao().loadByPackage(activity.appModel.packageName)
        withContext(Dispatchers.Main) { activity.adapter.setList(shortcuts) }
    }
}
