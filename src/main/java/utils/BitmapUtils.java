package utils;

import android.graphics.Bitmap;

/**
 * Bitmaps of the icon and logo files whose paths are stored in the database, under the names the
 * settings screens call them by.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The image file at path, or null when the path is empty, missing or not an image. */
    public static Bitmap loadBitmap(String path) {
        return app.appmanager.BitmapUtils.decodeFile(path);
    }

    /** Same as loadBitmap. */
    public static Bitmap getBitmap(String path) {
        return loadBitmap(path);
    }
}
