package actions

import android.content.Intent
import android.view.View
import com.evrorio.searchEVO.add.ShortcutAddActivity
import com.evrorio.searchEVO.settings.AppManagerActivity

/**
 * Web rows of the app manager. Mode 0 opens the shortcut editor for a new URL shortcut of the app
 * (its result, request 4002, reloads the list). Mode 1 lets the user pick a bookmark file exported
 * from the browser (HTML); the app manager's result handler imports it.
 */
class BrowserClickListener(val activity: AppManagerActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val intent = Intent(activity, ShortcutAddActivity::class.java)
                intent.putExtra("pkgName", activity.appModel.packageName)
                activity.startActivityForResult(intent, 4002)
            }
            else -> {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "text/html"
                activity.shortcutLauncher.launch(intent)
            }
        }
    }
}
