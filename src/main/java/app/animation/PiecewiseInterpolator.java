/*
 * Maps an input in (0, 1) onto a table of evenly spaced samples, and inputs at or past either end
 * return exactly 0 or 1.
 */
package app.animation;

import android.view.animation.Interpolator;

import androidx.appcompat.widget.u_2;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public PiecewiseInterpolator(final float[] v) {
        values = v;
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(final float input) {
        if (input >= 1f) {
            return 1f;
        } else if (input <= 0f) {
            return 0f;
        }

        // Five values give a step of 0.25, so input 0.6 gives index 2, an offset of 0.1 and a
        // fraction of 0.4. The min keeps index + 1 inside the array.
        final int nextIndex = (int) (input * (values.length - 1));
        final int index = Math.min(nextIndex, values.length - 2);
        final float thisStep = step;
        final float thisInput = input - index * thisStep;
        final float lower = values[index];
        final float nextValue = values[index + 1];

        // Interpolate between the two neighbouring samples
        return u_2.a(nextValue, lower, thisInput / thisStep, lower);
    }
}
