package utils

import android.content.Context
import app.appmanager.IconBuilder

/**
 * The project's icon builder (app.appmanager.IconBuilder) under the names the Kotlin
 * add.ShortcutAddActivity uses. picturePath is the icon file of the shortcut being edited.
 */
class SearchIconHelper(context: Context) : IconBuilder(context) {
    /** Path of the shortcut's icon file; "" while it has none. */
    var picturePath: String
        get() = savePath ?: ""
        set(value) {
            savePath = value
        }

    /** Saves only an icon that was loaded, so an untouched form keeps its stored icon path. */
    override fun saveIcon() {
        if (iconType != 3) super.saveIcon()
    }

    /** Back to the app's own icon. */
    fun resetIcon(pkgName: String) {
        loadAppIcon(pkgName)
    }

    /** The icon that icon pack iconPack draws for app pkgName. */
    fun loadFromPackage(pkgName: String, iconPack: String?) {
        loadIconPackIcon(pkgName, iconPack ?: return)
    }
}
