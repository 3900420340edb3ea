package device;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

/**
 * Reads which system ROM the device runs. Type 1 is MIUI, with its UI version as a number
 * ("V130" gives 130); any other ROM is type 0, version 0. The result is kept in the given
 * preferences ("rom_type", "rom_version"), so the system is asked only once.
 */
public final class RomInfoReader {

    private RomInfoReader() {
    }

    public static RomInfo read(SharedPreferences prefs) {
        if (prefs.contains("rom_type")) {
            return new RomInfo(prefs.getInt("rom_type", 0), prefs.getInt("rom_version", 0));
        }
        RomInfo info = new RomInfo(0, 0);
        String miuiName = systemProperty("ro.miui.ui.version.name");
        if (!miuiName.isEmpty()) {
            info.type = 1;
            String digits = miuiName.replaceAll("[^0-9]", "");
            info.version = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
        prefs.edit().putInt("rom_type", info.type).putInt("rom_version", info.version).apply();
        return info;
    }

    /** The value of a system property, or "" when it is not set or can't be read. */
    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static final class RomInfo {
        public int type;
        public int version;

        public RomInfo(int type, int version) {
            this.type = type;
            this.version = version;
        }
    }
}
