/*
 * A card that hides itself with a circular reveal run in reverse.
 */
package com.evrorio.searchEVO.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewAnimationUtils;

import androidx.cardview.widget.CardView;

public class MoreFeatures extends CardView {

    public MoreFeatures(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateHide() {
        // The circle is centered on the middle of the top edge, and its starting radius reaches
        // the bottom corners. For example, width 400 and height 300 give hypot(200, 300) ≈ 361.
        // The view is set INVISIBLE at the end because the reveal's clipping stops when the
        // animation ends.
        int cx = getWidth() / 2;
        int cy = 0;
        float finalRadius = (float) Math.hypot(cx, getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(this, cx, cy, finalRadius, 0);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(INVISIBLE);
            }
        });

        anim.start();
    }
}
