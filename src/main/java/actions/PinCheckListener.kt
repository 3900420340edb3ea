package actions

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.settings.AppManagerActivity
import db.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Mode 0: the app manager's "pin to the quick view" box (app state bit 0x20). A newly pinned app
 * goes after the last pinned item, and the quick view's app row is switched on.
 */
class PinCheckListener(val mode: Int, val activity: AppManagerActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!isChecked) {
            AppManagerActions.saveAppFlag(activity, 0x20, false)
            return
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("quickView_commonlyAPP", true).apply()
        val app = activity.appModel
        app.setFlag(0x20, true)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            app.order = DatabaseProvider.appDao().getMaxOrder() + 1
            ModelUpdates.updateApp(app)
        }
    }
}
