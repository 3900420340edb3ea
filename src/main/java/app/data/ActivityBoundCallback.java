package app.data;

import com.evrorio.searchEVO.MainActivity;

import app.drag.ItemEventListener;

/**
 * Keeps the activity for item event callbacks.
 */
public class ActivityBoundCallback
implements ItemEventListener {
    public final MainActivity activity;

    public ActivityBoundCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
