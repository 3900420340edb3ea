package content

import java.util.Locale

/**
 * The ways of getting the screen content as ints (ordinal + 1 of the names below). The settings
 * store the names ("screenContent_mode", "screenContent_mode_def").
 */
object ScreenContentMode {
    const val ASSIST = 1
    const val ACCESSIBILITY = 2
    const val BAIDU = 3
    const val XF = 4
    const val CLOSE = 5
    const val NONE = 6

    private val NAMES = arrayOf("ASSIST", "ACCESSIBILITY", "BAIDU", "XF", "CLOSE", "NONE")

    fun nameOf(mode: Int): String = NAMES[mode - 1]

    /** The mode of a stored name, in any case; a name of no mode throws, as an enum's valueOf does. */
    fun fromName(name: String): Int {
        val index = NAMES.indexOf(name.uppercase(Locale.ROOT))
        require(index >= 0) { "No screen content mode $name" }
        return index + 1
    }
}
