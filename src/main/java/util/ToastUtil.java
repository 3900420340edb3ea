package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread: a call off the main thread is posted to the main looper, since a
 * Toast can only be shown from a thread with a Looper.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** Same as show, under the name the Kotlin add.SearchAddActivity uses. */
    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void show(Context context, String text) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
        }
    }
}
