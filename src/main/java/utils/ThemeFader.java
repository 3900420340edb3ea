package utils;

import android.animation.ValueAnimator;

/**
 * Animates an alpha value from startAlpha to endAlpha (0..1) over duration ms and hands every
 * step to listener, which reads it with getAnimatedValue().
 */
public class ThemeFader {
    public float startAlpha;
    public float endAlpha;
    public long duration;
    public ValueAnimator.AnimatorUpdateListener listener;

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addUpdateListener(listener);
        }
        animator.start();
    }
}
