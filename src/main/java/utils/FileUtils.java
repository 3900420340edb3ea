package utils;

import java.io.File;

/**
 * File checks on paths stored in the database (icons and logos).
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** True when path names an existing file; a null or empty path is false. */
    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Same check as exists, under the name the Kotlin screens use. */
    public static boolean fileExist(String path) {
        return exists(path);
    }
}
