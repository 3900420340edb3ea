/*
 * Turns the outcome of a thaw into a DelayedResultRunnable posted to the main thread's looper,
 * carrying the item id and key, with 0 for completion and 1 for failure; a failure also shows a
 * toast first.
 */
package com.evrorio.searchEVO;

import android.os.Handler;
import android.os.Looper;

import app.appmanager.ItemKey;
import app.appmanager.UiUtils;

import app.data.DelayedResultRunnable;

public class ThawResultPoster implements ThawManager.ThawResultListener {
    public final MainActivity activity;
    public final Integer itemId;
    public final ItemKey callback;

    public ThawResultPoster(MainActivity activity, Integer itemId, ItemKey callback) {
        this.activity = activity;
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // Posting through the main looper makes the runnable run on the UI thread, whichever
        // thread reported completion.
        new Handler(Looper.getMainLooper()).post(new DelayedResultRunnable(this,
                itemId, callback, 0));
    }

    @Override
    public void onFailure() {
        UiUtils.showToast(activity.getApplicationContext(), R.string.toast_auto_thaw_fail);
        new Handler(Looper.getMainLooper()).post(new DelayedResultRunnable(this,
                itemId, callback, 1));
    }
}
