package util;

import android.content.Context;

import app.appmanager.ActivityUtils;

/** Reads of the app's settings that windows outside an activity need. */
public final class SharedPreferencesHandler {
    private SharedPreferencesHandler() {
    }

    /** Whether the app shows dark: its own theme setting, else the system's night mode. */
    public static boolean isNight(Context context) {
        return ActivityUtils.isDarkMode(context);
    }
}
