/*
 * Handles touches for two kinds of owner. Kind 0 closes the main activity's more-features menu on
 * an outside touch, and kind 1 forwards RecyclerView touches to a gesture detector.
 */
package app.data;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.MainActivity;

public final class MainTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public MainTouchListener(GestureDetector gestureDetector) {
        this.kind = 1;
        this.target = gestureDetector;
    }

    public MainTouchListener(MainActivity mainActivity) {
        this.kind = 0;
        this.target = mainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.kind == 0) {
            // a touch outside closes the open more-features menu
            MainActivity activity = (MainActivity)this.target;
            FrameLayout frameLayout = activity.moreFeatures;
            // Visibility 0 is VISIBLE and action 0 is ACTION_DOWN, so only a down touch while the
            // menu is shown closes it and is consumed.
            if (frameLayout == null || frameLayout.getVisibility() != 0 || motionEvent.getAction() != 0) {
                return false;
            }
            activity.moreFeatures.animateHide();
            return true;
        }
        // Touches on any other view type are not forwarded and are left unconsumed.
        if (view instanceof RecyclerView) {
            return ((GestureDetector)this.target).onTouchEvent(motionEvent);
        }
        return false;
    }
}
