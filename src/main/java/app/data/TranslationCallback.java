package app.data;

import android.os.Handler;
import android.os.Looper;

import app.appmanager.GoogleTranslator;
import app.camera.DelayedInjectRunnable;
import w6.b0_2;
import w6.d_2;
import w6.e_2;

import java.io.IOException;

public class TranslationCallback implements e_2 {

    public final HeaderView header;

    public TranslationCallback(HeaderView header) {
        this.header = header;
    }

    /**
     * A failed request is ignored, and the header stays as it was.
     */
    @Override
    public void a(d_2 call, IOException e) {
    }

    @Override
    public void b(d_2 call, b0_2 response) {
        try {
            String result = null;

            // A response without a body posts nothing.
            if (response.k == null) {
                // 无响应数据
                return;
            }
            result = GoogleTranslator.parseTranslation(
                    response.k.l(), false);

            // The parsed text is posted to the main looper for the UI update.
            new Handler(Looper.getMainLooper()).post(
                    new DelayedInjectRunnable(this, result));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
