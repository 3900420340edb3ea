package util

import android.content.Context
import android.content.pm.PackageManager
import com.evrorio.searchEVO.roomDB.APPModel
import com.evrorio.searchEVO.roomDB.ModelUpdates

/** Brings a stored app row up to date with the installed package. */
object AppInfoSync {
    /**
     * Takes the package's current label as the app's name when the stored name is empty, or
     * always when overwriteName is set (a name the user gave is kept otherwise), and stores the
     * row. Returns whether the row was changed; false too when the package is not installed.
     */
    @JvmStatic
    suspend fun sync(context: Context, app: APPModel, pkgName: String, overwriteName: Boolean): Boolean {
        val pm = context.packageManager
        val label = try {
            pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        if (label.isEmpty() || label == app.name || !(overwriteName || app.name.isEmpty())) return false
        app.name = label
        return ModelUpdates.updateApp(app) > 0
    }
}
