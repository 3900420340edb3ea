package runnables;

import com.evrorio.searchEVO.Settings.FreeFormActivity;

/**
 * A Runnable whose job is chosen by kind. Kind 20 ends the short highlight of FreeFormActivity's
 * quick-view switch.
 */
public final class HighlightResetRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public HighlightResetRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 20:
                ((FreeFormActivity) this.target).quickViewSwitch.setBackgroundColor(0);
                break;
        }
    }
}
