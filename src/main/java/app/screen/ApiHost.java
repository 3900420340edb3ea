package app.screen;

import android.content.SharedPreferences;

/**
 * Lets a setting send the Baidu and XF requests to another server (tests point it at a local one,
 * e.g. "http://127.0.0.1:8080"). With the setting unset each URL stays as the code wrote it.
 */
public final class ApiHost {
    private ApiHost() {
    }

    /** Puts the scheme and host stored under key in place of url's own. */
    public static String rebase(SharedPreferences prefs, String key, String url) {
        String host = prefs.getString(key, "");
        if (host == null || host.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return host + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
