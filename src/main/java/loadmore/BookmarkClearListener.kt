/*
 * On the IO dispatcher, deletes each stored shortcut of the managed package whose BOOKMARK bit is
 * set, then toasts the count and reloads the list.
 */
package loadmore

import actions.AppManagerActions
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.settings.AppManagerActivity
import db.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.ToastUtil

/** Mode 9: deletes the bookmarks imported into the managed app (shortcut bit BOOKMARK). */
class BookmarkClearListener(val mode: Int, val activity: AppManagerActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Read on the main thread before launching, so the coroutine works on the package that was
        // shown when the button was pressed.
        val pkgName = activity.appModel.packageName
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val dao = DatabaseProvider.shortcutDao()
            var removed = 0
            for (shortcut in dao.loadByPackage(pkgName)) {
                if (shortcut.hasFlag(AppManagerActions.BOOKMARK)) {
                    // Adds the count that deleteById reports rather than 1, so the toast counts
                    // the rows it reported deleted.
                    removed += dao.deleteById(shortcut.id)
                }
            }
            ToastUtil.show(activity, activity.getString(R.string.activity_app_manager_cleared, removed))
            AppManagerActions.reloadShortcuts(activity)
        }
    }
}
