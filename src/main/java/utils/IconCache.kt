package utils

import android.content.Context
import app.appmanager.AppUtils
import app.appmanager.IconBuilder

/** Icon files for stored items. */
object IconCache {
    /** Saves the app's icon as a new file and returns its path; null when no icon is found. */
    @JvmStatic
    fun createIcon(context: Context, pkgName: String): String? {
        val icon = AppUtils.getAppIcon(context, pkgName) ?: return null
        val builder = IconBuilder(context)
        builder.drawable = icon
        builder.iconType = 2
        builder.saveIcon()
        return builder.savePath
    }
}
