package toggles

import actions.AppManagerActions
import android.widget.CompoundButton
import com.evrorio.searchEVO.settings.AppManagerActivity

/** Mode 2: the app manager's "show among the recent apps" box (app state bit 0x40). */
class RecentCheckListener(val mode: Int, val activity: AppManagerActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppManagerActions.saveAppFlag(activity, 0x40, isChecked)
    }
}
