package util

/** Background colours of letter icons, picked from a fixed palette by the name. */
object NameColors {
    private val PALETTE = intArrayOf(
        0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF9575CD.toInt(),
        0xFF7986CB.toInt(), 0xFF64B5F6.toInt(), 0xFF4DB6AC.toInt(), 0xFF81C784.toInt(),
        0xFFFFB74D.toInt(), 0xFFA1887F.toInt()
    )

    /** The same name always gets the same colour. */
    @JvmStatic
    fun colorFor(name: String): Int = PALETTE[Math.floorMod(name.hashCode(), PALETTE.size)]
}
