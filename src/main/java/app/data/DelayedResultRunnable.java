/*
 * Applies an item update to the main list later: when run, it passes the stored position and key
 * to the owner activity's adapter through setData. The values are captured at construction, so a
 * change to the adapter in the meantime does not change what gets written.
 */
package app.data;

import com.evrorio.searchEVO.ThawResultPoster;

import app.appmanager.ItemKey;

public final class DelayedResultRunnable implements Runnable {
    /**
     * The key written into the row at the stored position when the runnable runs.
     */
    public final ItemKey item;
    public final int kind;
    public final ThawResultPoster owner;
    /**
     * The boxed position is passed to setData as given.
     */
    public final Integer position;

    public DelayedResultRunnable(ThawResultPoster thawResultPoster, Integer num, ItemKey itemKey, int i) {
        this.kind = i;
        this.owner = thawResultPoster;
        this.position = num;
        this.item = itemKey;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            this.owner.activity.adapter.setData(this.position, this.item);
        } else {
            this.owner.activity.adapter.setData(this.position, this.item);
        }
    }
}
