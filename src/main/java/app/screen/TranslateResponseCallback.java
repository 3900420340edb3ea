/*
 * Handles the reply to the translation request started by the translate button, and both outcomes
 * hide the loading view. A response body is parsed with GoogleTranslator.parseTranslation, and the
 * result is posted to the main looper in a DelayedInjectRunnable.
 */
package app.screen;

import android.os.Handler;
import android.os.Looper;

import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;

import app.appmanager.GoogleTranslator;
import app.camera.DelayedInjectRunnable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TranslateResponseCallback implements Callback {
    public final ScreenContentActivity activity;

    public TranslateResponseCallback(ScreenContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Without this the spinner stays up and isLoading blocks every button.
        ScreenContentActivity.hideLoading(activity);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            ScreenContentActivity.hideLoading(activity);
            // A null body or a read error leaves nothing to show beyond the hidden loading view.
            if (response.body() != null) {
                String results = GoogleTranslator.parseTranslation(response.body().string(), true);
                new Handler(Looper.getMainLooper()).post(new DelayedInjectRunnable(this, results));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
