package recycler

import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.View
import com.evrorio.searchEVO.settings.AppManagerActivity

/**
 * Mode 2: a CREATE_SHORTCUT row of the app manager. Starts that activity of the app; the shortcut
 * it returns comes back as request 4001.
 */
class ShortcutCreateListener(val activity: AppManagerActivity, val mode: Int, val info: ResolveInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(Intent.ACTION_CREATE_SHORTCUT)
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
        activity.startActivityForResult(intent, 4001)
    }
}
