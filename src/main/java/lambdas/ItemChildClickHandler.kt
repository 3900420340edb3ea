/*
 * Handles taps on the views inside one row of the app manager's shortcut list, choosing the action
 * by view id; the shortcut comes from activity.adapter at the given position. Opening parses the
 * stored intent URI, or falls back to a plain VIEW of the URL. Toggling bit 8 redraws the row at
 * once and then writes the change on the IO dispatcher. Editing passes the shortcut's id to the
 * editor.
 */
package lambdas

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.add.ShortcutAddActivity
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.settings.AppManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.ToastUtil
import java.net.URISyntaxException

/**
 * Mode 10: buttons of a stored shortcut in the app manager. The row opens the shortcut,
 * headButton0 shows or hides it in search results (state bit 8), headButton1 opens it in the
 * shortcut editor (request 4002).
 */
class ItemChildClickHandler(val mode: Int, val activity: AppManagerActivity) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position past the end of the list is ignored instead of throwing.
        val shortcut = activity.adapter.data.getOrNull(position) ?: return
        when (view.id) {
            R.id.contentContainerRl -> {
                try {
                    // An empty intentUri means the shortcut has only a URL, which then opens in
                    // whatever app handles it.
                    val intent = if (shortcut.intentUri.isNotEmpty()) {
                        Intent.parseUri(shortcut.intentUri, Intent.URI_INTENT_SCHEME)
                    } else {
                        Intent(Intent.ACTION_VIEW, Uri.parse(shortcut.url))
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (e: URISyntaxException) {
                    ToastUtil.show(activity, R.string.activity_app_manager_open_fail)
                } catch (e: ActivityNotFoundException) {
                    ToastUtil.show(activity, R.string.activity_app_manager_open_fail)
                } catch (e: SecurityException) {
                    ToastUtil.show(activity, R.string.activity_app_manager_open_fail)
                }
            }
            R.id.headButton0 -> {
                shortcut.setFlag(8, !shortcut.hasFlag(8))
                // The row is redrawn from memory before the database write finishes, so the button
                // responds without waiting for IO.
                activity.adapter.setData(position, shortcut)
                activity.lifecycleScope.launch(Dispatchers.IO) { ModelUpdates.updateShortcut(shortcut) }
            }
            R.id.headButton1 -> {
                val intent = Intent(activity, ShortcutAddActivity::class.java)
                intent.putExtra("id", shortcut.id)
                // The editor's result comes back to the activity under request code 4002.
                activity.startActivityForResult(intent, 4002)
            }
        }
    }
}
