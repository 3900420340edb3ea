/*
 * Animates between two packed ARGB integers for an animator. It decodes each channel, combines the
 * start and end values per channel through `u_2.a` with the fraction, and packs the result back
 * into one int.
 */
package animation;

import android.animation.TypeEvaluator;

import androidx.appcompat.widget.u_2;

public class ColorEvaluator implements TypeEvaluator {
    public static final ColorEvaluator INSTANCE = new ColorEvaluator();

    // Blends two ARGB colours in linear space (gamma 2.2)
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startColor = ((Integer) startValue).intValue();
        // Each colour channel is masked to 0..255, scaled to 0..1 and raised to 2.2. For example,
        // a red byte of 128 gives about 0.502 and then about 0.22.
        float startRed = (float) Math.pow(((startColor >> 16) & 255) / 255.0f, 2.2);
        float startGreen = (float) Math.pow(((startColor >> 8) & 255) / 255.0f, 2.2);
        float startBlue = (float) Math.pow((startColor & 255) / 255.0f, 2.2);
        // Alpha is only scaled, never raised to a power, so it is combined without gamma.
        float startAlpha = ((startColor >> 24) & 255) / 255.0f;
        int endColor = ((Integer) endValue).intValue();
        float endRed = (float) Math.pow(((endColor >> 16) & 255) / 255.0f, 2.2);
        float endGreen = (float) Math.pow(((endColor >> 8) & 255) / 255.0f, 2.2);
        float endBlue = (float) Math.pow((endColor & 255) / 255.0f, 2.2);
        float alpha = u_2.a(((endColor >> 24) & 255) / 255.0f, startAlpha, fraction, startAlpha);
        // The exponent 0.4545… is 1/2.2 and undoes the earlier power. Each channel is then scaled
        // back to 0..255, rounded and shifted into place: alpha at 24, red at 16, green at 8, blue
        // at 0.
        return (Math.round(alpha * 255.0f) << 24) | (Math.round(((float) Math.pow(u_2.a(endRed, startRed, fraction, startRed), 0.45454545454545453)) * 255.0f) << 16) | (Math.round(((float) Math.pow(u_2.a(endGreen, startGreen, fraction, startGreen), 0.45454545454545453)) * 255.0f) << 8) | Math.round(((float) Math.pow(u_2.a(endBlue, startBlue, fraction, startBlue), 0.45454545454545453)) * 255.0f);
    }
}
