package androidx.activity;

import com.evrorio.searchEVO.Settings.FreeFormActivity;

/**
 * Project code left by R8 in a library package: a merged Runnable whose job is chosen by kind.
 * Kind 20 ends the short highlight of FreeFormActivity's quick-view switch.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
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
