package app.data;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.MainActivity;

import app.appmanager.ItemKey;
import app.drag.OnItemDragListener;
import app.model.OpenSource;

public class DragSortCallback
implements OnItemDragListener {
    public final MainActivity activity;

    public DragSortCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onDragMoving(RecyclerView.b0_2 source, int n, RecyclerView.b0_2 target, int n2) {
    }

    @Override
    public void onDragStart(RecyclerView.b0_2 holder, int n) {
        // The start position lets onDragEnd tell whether the item actually moved.
        this.activity.rowHelper.startPosition = n;
    }

    @Override
    public void onDragEnd(RecyclerView.b0_2 holder, int n) {
        // an item dropped away from its start position is opened
        if (n >= 0 && this.activity.rowHelper != null && n != this.activity.rowHelper.startPosition) {
            // A negative position or a missing rowHelper skips the action.
            ItemKey itemKey = this.activity.dataStore.adapter.data.get(n);
            this.activity.onItemAction(n, itemKey, OpenSource.DRAG, false);
        }
    }
}
