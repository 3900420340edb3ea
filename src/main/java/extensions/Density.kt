package extensions

import android.content.res.Resources

/** This many dp in pixels of the device screen. */
val Int.dp2px: Float
    get() = this * Resources.getSystem().displayMetrics.density
