/*
 * Runnable that adds a prepared ImageFilterView to a LinearLayout only when run, so the insertion
 * can be queued and done later.
 */
package app.ui.listeners;

import android.widget.LinearLayout;

import androidx.constraintlayout.utils.widget.ImageFilterView;

public final class AddImageTask implements Runnable {
    public final int mode;
    public final LinearLayout container;
    public final ImageFilterView child;
    /**
     * The view hierarchy is untouched until run; addView throws if the child already has a parent.
     */
    public AddImageTask(LinearLayout container, ImageFilterView child,int mode) {
        this.mode = mode;
        this.container = container;
        this.child = child;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            container.addView(child);
            break;
        default:
            container.addView(child);
        }
    }
}
