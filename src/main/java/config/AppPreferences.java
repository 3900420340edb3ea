package config;

import android.content.SharedPreferences;

/** The app-wide default SharedPreferences, set in EvoApplication. */
public final class AppPreferences {
    public static SharedPreferences settings;

    private AppPreferences() {
    }
}
