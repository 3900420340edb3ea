package utils

/** Picks the disc colour of a letter icon from a palette, always the same one for the same name. */
class LetterIconMaker(private val palette: IntArray) {

    fun colorFor(name: String): Int = palette[Math.floorMod(name.hashCode(), palette.size)]

    companion object {
        @JvmField
        val DEFAULT = LetterIconMaker(
            intArrayOf(
                0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF9575CD.toInt(),
                0xFF7986CB.toInt(), 0xFF64B5F6.toInt(), 0xFF4FC3F7.toInt(), 0xFF4DB6AC.toInt(),
                0xFF81C784.toInt(), 0xFFFFB74D.toInt(), 0xFFFF8A65.toInt(), 0xFFA1887F.toInt(),
            )
        )
    }
}
