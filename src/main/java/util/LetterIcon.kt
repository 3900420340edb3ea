package util

import android.graphics.drawable.Drawable
import utils.Letter

/** The round letter icon (utils.Letter) under the names ChooseItemUniversalActivity uses. */
object LetterIcon {
    class LetterIconBuilder {
        /** A letter icon on the colour given; only the first character of letter is drawn. */
        fun build(color: Int, letter: String): Drawable = Letter.Builder().build(color, letter.take(1).uppercase())
    }
}
