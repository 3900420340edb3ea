package listeners

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.roomDB.APPModel
import com.evrorio.searchEVO.settings.ChooseAPPActivity
import db.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tasks.AppListLoadTask
import util.ToastUtil

/**
 * Buttons of list screens; kind 5 is the refresh button of settings.ChooseAPPActivity. It stores
 * every installed app with a launcher entry that is not stored yet (named by its label), then
 * loads the list again and says so.
 */
class LandscapeClickListener(val kind: Int, val activity: ChooseAPPActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val pm = activity.packageManager
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val dao = DatabaseProvider.appDao()
            val packages = pm.queryIntentActivities(launcher, 0).map { it.activityInfo.packageName }.distinct()
            for (packageName in packages) {
                if (dao.findByPackage(packageName) != null) continue
                val label = try {
                    pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    continue
                }
                dao.insert(APPModel().apply {
                    name = label
                    pkgName = packageName
                })
            }
            AppListLoadTask(activity) {
                ToastUtil.show(activity.applicationContext, R.string.activity_choose_app_refreshed)
            }.invoke(this)
        }
    }
}
