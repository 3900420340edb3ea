package util;

import android.content.SharedPreferences;
import android.os.Build;

/** Records which ROM the app runs on: maker, build name and SDK level. */
public final class RomInfoReader {
    private RomInfoReader() {
    }

    public static void read(SharedPreferences prefs) {
        prefs.edit()
                .putString("rom_manufacturer", Build.MANUFACTURER)
                .putString("rom_display", Build.DISPLAY)
                .putInt("rom_sdk", Build.VERSION.SDK_INT)
                .apply();
    }
}
