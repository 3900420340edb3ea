package actions

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.evrorio.searchEVO.Settings.ChooseAPPActivity
import com.evrorio.searchEVO.add.ShortcutAddActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Buttons of the Kotlin shortcut screen: 0 saves and closes, 1 picks an icon pack (request 162),
 * 2 deletes the shortcut and closes.
 */
class ShortcutClickListener(private val activity: ShortcutAddActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.lifecycleScope.launch {
                // A form without a name or URL is not saved and the screen stays open.
                if (ShortcutAddActivity.saveShortcut(activity)) activity.finish()
            }

            1 -> {
                @Suppress("DEPRECATION")
                activity.startActivityForResult(
                    Intent(activity, ChooseAPPActivity::class.java).putExtra("isIconPack", true), 162
                )
            }

            else -> activity.lifecycleScope.launch {
                // A shortcut never saved has no row, so delete just closes the screen.
                if (activity.shortcutId > -1) {
                    withContext(Dispatchers.IO) { deleteShortcut(activity) }
                }
                activity.finish()
            }
        }
    }
}
