/*
 * Pairs an Activity with a SharedPreferences in one immutable holder. The request callbacks use
 * its activity to show toasts and to finish the screen.
 */
package app.screen;

import android.app.Activity;
import android.content.SharedPreferences;

public class ActivityContext {
    public final Activity activity;
    public final SharedPreferences preferences;

    public ActivityContext(Activity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
}
