package app.search.core.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * App labels by package name, read once from the PackageManager and then kept. One instance is
 * shared (instance); it holds the application context only.
 */
public final class AppInfoCache {
    public static AppInfoCache instance;

    public final Context context;
    public final Map<String, String> labels = new HashMap<>();

    public AppInfoCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The app's label; the package name itself for a package that is not installed. Never null. */
    public synchronized String getLabel(String packageName) {
        String label = labels.get(packageName);
        if (label == null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = String.valueOf(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                label = packageName;
            }
            labels.put(packageName, label);
        }
        return label;
    }
}
