package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.LruCache
import app.appmanager.AppUtils
import app.appmanager.IconBuilder

/**
 * The project's icon builder (app.appmanager.IconBuilder) under the names the Kotlin
 * add.SearchAddActivity uses. iconPath is the icon file of the search engine being edited.
 */
class SearchIconHelper(context: Context) : IconBuilder(context) {
    /** Path of the item's icon file; "" while the item has none. */
    var iconPath: String
        get() = savePath ?: ""
        set(value) {
            savePath = value
        }

    /** Writes the picked, generated or app icon to iconPath; does nothing when none was loaded. */
    fun resetIcon() {
        if (iconType != 3) saveIcon()
    }

    /** The app's launcher icon, from the icon cache when preloaded. */
    fun loadPackageIcon(pkgName: String) {
        drawable = cachedIcon(context, pkgName) ?: return
        iconType = 2
    }

    fun setIconFromUri(uri: Uri?) {
        loadFromUri(uri)
    }

    /** The icon that icon pack iconPack draws for app pkgName. */
    fun loadIconFromApp(pkgName: String, iconPack: String?) {
        loadIconPackIcon(pkgName, iconPack ?: return)
    }

    /** A letter icon from the name, or from the tag when the name is empty; null when both are. */
    fun genIcon(name: String, tag: String): Bitmap? {
        val text = name + tag
        if (text.isEmpty()) return null
        createTextIcon(text)
        return bitmap
    }

    companion object {
        /** App icons by package, filled ahead by com.evrorio.searchEVO.add.preloadIcons. */
        private val icons = LruCache<String, Drawable>(200)

        /** The app's icon from the cache, loading and keeping it on a miss. */
        @JvmStatic
        fun cachedIcon(context: Context, pkgName: String): Drawable? =
            icons.get(pkgName) ?: AppUtils.getAppIcon(context, pkgName)?.also { icons.put(pkgName, it) }
    }
}
