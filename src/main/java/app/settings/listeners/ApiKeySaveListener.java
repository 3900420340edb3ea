/*
 * Saves the two text fields of an API dialog into shared preferences when a dialog button is
 * clicked, and mode and isOcr pick the keys. Mode 0 stores an API key and a secret under either
 * the ocr_ or the participle_ keys. Any other mode stores an app id and an app key, and does so
 * only for OCR.
 */
package app.settings.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

public final class ApiKeySaveListener implements DialogInterface.OnClickListener {
    public final TextView nameView;
    public final TextView secretView;
    public final boolean isOcr;
    public final SharedPreferences prefs;
    public final int mode;

    public ApiKeySaveListener(TextView nameView, TextView secretView, boolean isOcr,
                              SharedPreferences prefs, int mode) {
        this.mode = mode;
        this.nameView = nameView;
        this.secretView = secretView;
        this.isOcr = isOcr;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                String apiKey = nameView.getText().toString();
                String secretKey = secretView.getText().toString();
                if(isOcr) {
                    // Each value goes through its own editor and apply, so the two writes are
                    // queued separately rather than as one batch.
                    prefs.edit().putString("ocr_api_baidu_apiKey", apiKey).apply();
                    prefs.edit().putString("ocr_api_baidu_secretKye", secretKey).apply();
                } else {
                    prefs.edit().putString("participle_api_baidu_apiKey", apiKey).apply();
                    prefs.edit().putString("participle_api_baidu_secretKye", secretKey).apply();
                }
                break;
            }
            default: {
                String appId = nameView.getText().toString();
                String appKey = secretView.getText().toString();
                // When isOcr is false in this branch, nothing is written and the stored values
                // stay as they were.
                if(isOcr) {
                    prefs.edit().putString("ocr_api_xf_appId", appId).apply();
                    prefs.edit().putString("ocr_api_xf_appKey", appKey).apply();
                }
                break;
            }
        }
    }
}
