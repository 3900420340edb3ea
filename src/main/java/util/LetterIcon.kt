package util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A round icon of one colour with a letter in its middle, for items that have no picture (a
 * contact without photo). It has no size of its own and fills the bounds it is given.
 */
class LetterIcon(color: Int, private val letter: String) : Drawable() {
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = 0xFFFFFFFF.toInt()
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val radius = minOf(b.width(), b.height()) / 2f
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circlePaint)
        textPaint.textSize = radius
        // Centres the text on its glyph box rather than on its baseline.
        val y = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(letter, b.exactCenterX(), y, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        circlePaint.alpha = alpha
        textPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        circlePaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class LetterIconBuilder {
        /** A letter icon on the colour given; only the first character of letter is drawn. */
        fun build(color: Int, letter: String): Drawable = LetterIcon(color, letter.take(1).uppercase())
    }
}
