package cache

import android.graphics.Bitmap

/** The last screenshot taken for the screen content screen; dropped when that screen is left. */
object ScreenshotCache {
    @JvmField
    var cached: Bitmap? = null
}
