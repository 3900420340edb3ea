package common

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Icons named by a string: a drawable resource of this app, or else an installed app's package. */
object IconLoader {

    /** The drawable named icon, or null when no resource or installed app has that name. */
    @JvmStatic
    fun loadDrawable(context: Context, icon: String): Drawable? {
        val resId = context.resources.getIdentifier(icon, "drawable", context.packageName)
        if (resId != 0) return ContextCompat.getDrawable(context, resId)
        return try {
            context.packageManager.getApplicationIcon(icon)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
