package apps

import android.content.Context
import android.graphics.drawable.Drawable
import app.appmanager.AppUtils

/** App helpers of the Kotlin add screens. */
object AppFlags {
    /** The app's launcher icon (the launcher foreground when the package is not installed). */
    @JvmStatic
    fun loadIcon(context: Context, pkgName: String): Drawable? = AppUtils.getAppIcon(context, pkgName)
}
