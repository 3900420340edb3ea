package utils;

import android.graphics.Bitmap;

/** Bitmaps from stored icon files. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The image in the file at path, or null when there is none or it cannot be decoded. */
    public static Bitmap loadBitmap(String path) {
        return app.appmanager.BitmapUtils.decodeFile(path);
    }

    /** Same as loadBitmap, under the name the Kotlin QuickViewManagerActivity calls. */
    public static Bitmap getBitmap(String path) {
        return loadBitmap(path);
    }
}
