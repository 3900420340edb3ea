/*
 * Posts UI work to the main looper so it can be called from any thread, such as an OkHttp
 * callback. showToast takes a string resource id and showMessage takes text, which it hands to
 * DelayedInjectRunnable.
 */
package app.appmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.camera.DelayedInjectRunnable;

public class UiUtils {
    public static void showToast(Context context, int msgId){
        new Handler(Looper.getMainLooper()).post(new UiTask(context, msgId));
    }

    public static void showMessage(Context context,String msg) {
        new Handler(Looper.getMainLooper()).post(new DelayedInjectRunnable(context,msg));
    }
}
