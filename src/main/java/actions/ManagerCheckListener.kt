package actions

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.settings.AppManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Check boxes of the app manager. Mode 0: whether the app shows in search results (app state bit
 * 0x10). Mode 1: "hide all from results" over the stored shortcuts of the app (shortcut bit 8
 * cleared when checked, set when unchecked).
 */
class ManagerCheckListener(val activity: AppManagerActivity, val mode: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> AppManagerActions.saveAppFlag(activity, 0x10, isChecked)
            else -> {
                val shortcuts = activity.adapter.data.toList()
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    for (shortcut in shortcuts) {
                        shortcut.setFlag(8, !isChecked)
                        ModelUpdates.updateShortcut(shortcut)
                    }
                    AppManagerActions.reloadShortcuts(activity)
                }
            }
        }
    }
}
