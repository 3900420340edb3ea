/*
 * Turns a finished drag in the result list into a reorder action. The drag start records the start
 * position in the activity's rowHelper, and the drag end compares the drop position against it,
 * calling onItemAction with DRAG only when the item actually moved.
 */
package app.data;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.MainActivity;

import app.appmanager.ItemKey;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import app.model.OpenSource;

public class DragSortCallback
implements OnItemDragListener {
    public final MainActivity activity;

    public DragSortCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder holder, int position) {
        // The start position is kept so onItemDragEnd can tell a real move from a drop back in
        // place.
        this.activity.rowHelper.position = position;
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder holder, int n) {
        // an item dropped away from its start position is reordered
        if (n >= 0 && this.activity.rowHelper != null && n != this.activity.rowHelper.position) {
            // Example: an item dragged from 2 and dropped at 5 gives onItemAction(5, key at index
            // 5, DRAG, false), while a drop back at 2 does nothing.
            ItemKey itemKey = this.activity.dataStore.adapter.getData().get(n);
            this.activity.onItemAction(n, itemKey, OpenSource.DRAG, false);
        }
    }
}
