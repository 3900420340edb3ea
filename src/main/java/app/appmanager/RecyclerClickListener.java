/*
 * Gesture callbacks that turn each single tap into one click on the whole RecyclerView. Scrolls,
 * flings and long presses are ignored.
 */
package app.appmanager;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerClickListener implements GestureDetector.OnGestureListener {

    public final RecyclerView recyclerView;
    public final View.OnClickListener clickListener;

    /**
     * Creates a RecyclerView click listener.
     *
     * @param clickListener {@link View.OnClickListener} instance
     * @param recyclerView  {@link RecyclerView} instance
     */
    public RecyclerClickListener(View.OnClickListener clickListener, RecyclerView recyclerView) {
        this.clickListener = clickListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // False here and in the other callbacks reports the gesture as not consumed.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // The listener receives the RecyclerView itself, not the tapped child, so it cannot tell
        // which item was tapped from this argument.
        clickListener.onClick(recyclerView);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
        return false;
    }

}
