package task;

import android.app.Activity;
import android.content.Context;

import app.appmanager.AppUtils;

/**
 * Work of UpdateAPPListActivity, run on its own thread: brings the app index in line with the
 * installed packages, then closes the waiting screen on the main thread.
 */
public final class BackgroundTask implements Runnable {
    public final Activity activity;
    public final Context context;

    public BackgroundTask(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        AppUtils.syncInstalledApps(context);
        activity.runOnUiThread(activity::finish);
    }
}
