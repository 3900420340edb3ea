package utils;

import java.io.Closeable;

/**
 * Closes a stream or cursor, ignoring null and any error on close.
 */
public class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
