/*
 * Dialog button listener whose two shared instances both just dismiss the dialog, and mode only
 * tells the instances apart.
 */
package app.settings.listeners;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    /**
     * These instances hold no state, so each one can serve any number of dialogs.
     */
    public static final DismissListener DISMISS_POSITIVE = new DismissListener(0);
    public static final DismissListener DISMISS_NEGATIVE = new DismissListener(1);

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
