/*
 * Holds shared static interpolator instances for animations, plus a float helper that combines a
 * start value, an end value and a fraction.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.u_2;

import app.animation.AccelerateCurveInterpolator;
import app.animation.EmphasizedInterpolator;
import app.animation.StandardInterpolator;

public class MotionInterpolators {
    /**
     * These are static finals, so every caller shares the same interpolator objects.
     */
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator standardInterpolator = new StandardInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final TimeInterpolator accelerateInterpolator = new AccelerateCurveInterpolator();
    public static final TimeInterpolator emphasizedInterpolator = new EmphasizedInterpolator();

    public static float lerp(float startValue, float endValue, float fraction) {
        // The arguments reach `u_2.a` in the order end, start, fraction, start, the same order
        // `ColorEvaluator` uses for each colour channel.
        return u_2.a(endValue, startValue, fraction, startValue);
    }
}
