package core;

import android.content.Context;

import app.appmanager.AppUtils;

/**
 * Work run on its own thread after the device booted, chosen by kind. Kind 1 brings the app index
 * in line with the installed packages, so the first search after boot finds it ready.
 */
public final class BootTask implements Runnable {
    public final Context context;
    public final int kind;

    public BootTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1:
                AppUtils.syncInstalledApps(this.context);
                break;
        }
    }
}
