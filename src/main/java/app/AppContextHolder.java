package app;

import android.content.Context;

/** The application context, set in EvoApplication before any activity runs. */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }
}
