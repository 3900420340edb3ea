/*
 * Receives translation responses for a HeaderView and posts the parsed text to the main looper
 * through a DelayedInjectRunnable.
 */
package app.data;

import android.os.Handler;
import android.os.Looper;

import app.appmanager.GoogleTranslator;
import app.camera.DelayedInjectRunnable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class TranslationCallback implements Callback {

    public final HeaderView header;

    public TranslationCallback(HeaderView header) {
        this.header = header;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String result = null;

            // A response with no body returns without posting anything.
            if (response.body() == null) {
                // 无响应数据
                return;
            }
            // The body is read as a string once and then parsed.
            result = GoogleTranslator.parseTranslation(
                    response.body().string(), false);

            new Handler(Looper.getMainLooper()).post(
                    new DelayedInjectRunnable(this, result));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
