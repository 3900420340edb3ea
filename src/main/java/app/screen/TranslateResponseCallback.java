package app.screen;

import android.os.Handler;
import android.os.Looper;

import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;

import app.appmanager.GoogleTranslator;
import app.camera.DelayedInjectRunnable;

import java.io.IOException;

import w6.b0_2;
import w6.d_2;
import w6.e_2;

public class TranslateResponseCallback implements e_2 {
    public final ScreenContentActivity activity;

    public TranslateResponseCallback(ScreenContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d_2 call, IOException e) {

    }

    @Override
    public void b(d_2 call, b0_2 response) {
        try {
            // The spinner is hidden before the response is read, so it is gone even when reading
            // throws or nothing arrives.
            ScreenContentActivity.hideLoading(activity);
            if (response.k != null) {
                String results = GoogleTranslator.parseTranslation(response.k.l(), true);
                // The parsed text is handed to the main thread instead of being used on this
                // callback's thread.
                new Handler(Looper.getMainLooper()).post(new DelayedInjectRunnable(this, results));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
