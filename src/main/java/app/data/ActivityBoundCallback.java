package app.data;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.evrorio.searchEVO.MainActivity;

import app.model.OpenSource;

/**
 * Swipe listener of the result list. The adapter drops the row before onItemSwiped, so the swiped
 * key is kept in rowHelper when the swipe starts and handed to onItemAction as a SWIPE.
 */
public class ActivityBoundCallback
implements OnItemSwipeListener {
    public final MainActivity activity;

    public ActivityBoundCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
        this.activity.rowHelper.item = this.activity.adapter.getData().get(pos);
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
        this.activity.onItemAction(pos, this.activity.rowHelper.item, OpenSource.SWIPE, true);
    }

    @Override
    public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
    }
}
