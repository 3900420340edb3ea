// Replacement for Android-SpinKit's Circle sprite (not served): a plain drawable that draws a ring
// in the view's colour, without animation.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a single stroked ring, its stroke a twelfth of the shorter side but at least 2 px and
 * inset by that stroke; SpinKit's Circle instead animates a ring of twelve dots.
 */
public class Circle extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Circle() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float stroke = Math.max(2f, Math.min(b.width(), b.height()) / 12f);
        paint.setStrokeWidth(stroke);
        float radius = Math.min(b.width(), b.height()) / 2f - stroke;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.max(radius, 0f), paint);
    }

    @Override
    public void setTint(int tintColor) {
        paint.setColor(tintColor);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
