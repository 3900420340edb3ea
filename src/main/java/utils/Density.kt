package utils

import android.content.res.Resources

/** This many dp in pixels at the screen's density, rounded to the nearest pixel. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
