package app.swipe;

import android.view.View;

import accessibility.ViewCommand;

import com.google.android.material.behavior.SwipeDismissBehavior;

/**
 * Accessibility command that performs the dismiss a swipe would, without a gesture.
 */
public class SwipeDismissCallback implements ViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior behavior2) {
        this.behavior = behavior2;
    }

    @Override
    public boolean perform(View view, ViewCommand.Arguments arguments) {
        if (!this.behavior.s(view)) {
            // Returning false leaves the view untouched.
            return false;
        }
        boolean isRtl = view.getLayoutDirection() == 1;
        SwipeDismissBehavior swipeDismissBehavior2 = this.behavior;
        int swipeDirection = swipeDismissBehavior2.c;
        // The offset is negative (leftwards) for swipeDirection 0 in RTL or 1 in LTR, otherwise
        // rightwards.
        boolean swipingDirectionApplies = swipeDirection == 0 ? isRtl : swipeDirection == 1 && !isRtl;
        // Move the view out of sight towards the dismiss side and hide it
        int width = view.getWidth();
        if (swipingDirectionApplies) {
            width = -width;
        }
        view.offsetLeftAndRight(width);
        view.setAlpha(0.0f);
        // The owner hears of it as of a swiped-away view, and removes or dismisses it.
        if (swipeDismissBehavior2.getListener() != null) {
            swipeDismissBehavior2.getListener().onDismiss(view);
        }

        return true;
    }
}
