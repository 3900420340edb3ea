/*
 * Converts dp values to pixels and decodes bitmaps, either from a file path by reading the whole
 * file into memory or from a content or file Uri through the content resolver. Both decoders
 * return null instead of throwing when the input is missing or cannot be decoded, and they log the
 * cause.
 */
package app.appmanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * bitmap工具类
 */
public class BitmapUtils {
    /**
     * dp转像素
     */
    public static int dpToPx(Context context, float dp) {
        Resources res = context.getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    @Nullable
    @SuppressWarnings("unused")
    public static Bitmap decodeFile(String path){
        Bitmap b = null;
        // A null path, an empty path or a path that does not exist returns null without any
        // attempt to read.
        if (path != null && !path.equals("") && new File(path).exists()) {
            // The whole file is read, a short read being followed by further reads, and then
            // decoded.
            int len = (int) new File(path).length();
            int len2;
            byte[] buffer = new byte[len];
            File f = new File(path);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                len2 = fis.read(buffer, 0, len);
                // The loop ends when a read returns 0 or -1, or when the buffer is full. If the
                // file got shorter after its length was taken, only the bytes actually received
                // are decoded.
                for (int n; len2 >= 0 && len2 < len && (n = fis.read(buffer, len2, len - len2)) > 0; ) {
                    len2 += n;
                }
                // For an empty file nothing is read and decodeByteArray returns null.
                b = BitmapFactory.decodeByteArray(buffer, 0, len2);
                if (b == null) {
                    System.out.println("len= " + len2);
                    System.err.println("path: " + path + "  could not be decode!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return b;
    }

    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options opts) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream istream = null;
        String scheme = uri.getScheme();
        // Only the content and file schemes are opened. Any other scheme, for example http, is
        // logged and gives null.
        if ("content".equals(scheme) || "file".equals(scheme)) {
            try {
                istream = context.getContentResolver().openInputStream(uri);
                // opts is passed through unchanged, so the caller controls sampling and pixel
                // format. If inJustDecodeBounds is set, only opts is filled and the returned
                // bitmap is null.
                bitmap = BitmapFactory.decodeStream(istream, null, opts);
            } catch (Exception ex) {
                Log.w("resolveUriForBitmap", "Unable to open content: " + uri, ex);
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (IOException ex) {
                        Log.w("resolveUriForBitmap", "Unable to close content: " + uri, ex);
                    }
                }
            }
        } else {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        }

        return bitmap;
    }
}
