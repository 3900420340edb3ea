package util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.preference.PreferenceManager
import app.appmanager.AppUtils
import app.appmanager.IconPackResolver
import java.io.File

/** Icons of listed apps. */
object IconLoader {

    /**
     * The icon of an app: iconInfo when it names an image file (an icon the user picked), else the
     * app's icon in the chosen icon pack ("global_icon_pack"), else the app's own icon.
     */
    @JvmStatic
    fun loadIcon(context: Context, packageName: String, iconInfo: String?): Drawable? {
        if (!iconInfo.isNullOrEmpty() && File(iconInfo).isFile) {
            Drawable.createFromPath(iconInfo)?.let { return it }
        }
        val pack = PreferenceManager.getDefaultSharedPreferences(context).getString("global_icon_pack", "") ?: ""
        if (pack.isNotEmpty()) {
            IconPackResolver(context).forPackage(pack)?.getIcon(packageName, null)?.let { return it }
        }
        return AppUtils.getAppIcon(context, packageName)
    }
}
