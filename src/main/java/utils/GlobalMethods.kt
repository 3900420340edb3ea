package utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import java.io.File
import java.io.FileOutputStream

object GlobalMethods {
    /** True when the system is in night mode. */
    @JvmStatic
    fun isSystemDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
}

/** Deletes the files in the folder dirPath whose names start with prefix. */
fun deleteFilePrefix(dirPath: String, prefix: String) {
    File(dirPath).listFiles()?.forEach {
        if (it.isFile && it.name.startsWith(prefix)) it.delete()
    }
}

/** Draws the drawable into a new bitmap of the given size. */
fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, width, height)
    drawable.draw(canvas)
    return bitmap
}

/** Writes the bitmap as a PNG file at path. */
fun Bitmap.save(path: String) {
    FileOutputStream(path).use { compress(Bitmap.CompressFormat.PNG, 100, it) }
}
