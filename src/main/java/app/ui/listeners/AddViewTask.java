/*
 * Runnable that adds a prepared RelativeLayout to a LinearLayout only when run, so the insertion
 * can be queued and done later.
 */
package app.ui.listeners;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class AddViewTask implements Runnable {
    public final int mode;
    public final LinearLayout container;
    public final RelativeLayout child;
    public AddViewTask(LinearLayout container, RelativeLayout child,int mode) {
        this.mode = mode;
        this.container = container;
        this.child = child;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            // Each run adds the child again, so run the task once; a second addView of an attached
            // child throws.
            container.addView(child);
            break;
        default:
            container.addView(child);
        }
    }
}
