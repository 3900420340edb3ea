/*
 * Turns a screenshot into an OCR request: it shrinks the picture, encodes it as a Base64 JPEG and
 * shows the loading state. For Baidu it asks for a token through TokenRequestCallback, which
 * carries the OCR URL and image on; for XF it posts straight away. Both answers end in
 * OcrResponseCallback. Keys, host overrides and the accurate flag are read from the activity's
 * preferences on each call.
 */
package app.camera;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import com.evrorio.searchEVO.ScreenContent.ScreenCaptureConnection;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.ScreenContent.ScreenContentMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.appmanager.HttpRequests;
import app.screen.ActivityContext;
import app.screen.ApiHost;
import app.screen.OcrResponseCallback;
import app.screen.TokenRequestCallback;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Receives the screenshot and sends it to the OCR engine of the mode: Baidu (token first, then the
 * general or accurate endpoint) or XF. The picture goes at 0.7 of the screen size, which is why
 * OcrResponseCallback divides the boxes it gets back by 0.7.
 */
public final class CaptureListener implements ScreenContentActivity.ScreenshotCallback {
    public final ScreenCaptureConnection connection;
    public final ScreenContentMode mode;

    public CaptureListener(ScreenCaptureConnection connection, ScreenContentMode mode) {
        this.connection = connection;
        this.mode = mode;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ScreenContentActivity activity = connection.activity;
        SharedPreferences prefs = activity.prefs;
        // Math.max keeps each side at least 1 pixel, since createScaledBitmap rejects zero sizes;
        // e.g. 1080 by 2340 becomes 756 by 1638, and a 1-pixel side stays 1.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * 0.7F)),
                Math.max(1, (int) (bitmap.getHeight() * 0.7F)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks, so the string goes whole into a form field or URL
        // parameter.
        String image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        activity.showLoading();
        switch (mode) {
            case BAIDU: {
                // %arg1 and %arg2 take the saved API key and secret, or empty strings when none
                // are saved.
                String tokenUrl = ApiHost.rebase(prefs, "api_host_baidu",
                        "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=%arg1&client_secret=%arg2")
                        .replace("%arg1", prefs.getString("ocr_api_baidu_apiKey", ""))
                        // The key string must stay exactly as written to read the value saved under it.
                        .replace("%arg2", prefs.getString("ocr_api_baidu_secretKye", ""));
                // Accurate is used when the flag was never set; %arg1 is left unfilled here.
                String ocrUrl = ApiHost.rebase(prefs, "api_host_baidu", prefs.getBoolean("ocr_api_baidu_isAccurate", true)
                        ? "https://aip.baidubce.com/rest/2.0/ocr/v1/accurate?access_token=%arg1"
                        : "https://aip.baidubce.com/rest/2.0/ocr/v1/general?access_token=%arg1");
                HttpRequests.get(tokenUrl, new TokenRequestCallback(new ActivityContext(activity, prefs), ocrUrl, image,
                        new OcrResponseCallback(activity, mode)));
                break;
            }
            case XF: {
                // XF signs each request: X-CheckSum = md5(appKey + X-CurTime + X-Param).
                String curTime = String.valueOf(System.currentTimeMillis() / 1000L);
                // X-Param is the Base64 of fixed JSON naming the languages and asking for
                // locations.
                String param = Base64.encodeToString("{\"language\":\"cn|en\",\"location\":\"true\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                Request request = new Request.Builder()
                        .url(ApiHost.rebase(prefs, "api_host_xf", "https://webapi.xfyun.cn/v1/service/v1/ocr/general"))
                        .header("X-Appid", prefs.getString("ocr_api_xf_appId", ""))
                        .header("X-CurTime", curTime)
                        .header("X-Param", param)
                        .header("X-CheckSum", md5(prefs.getString("ocr_api_xf_appKey", "") + curTime + param))
                        .post(new FormBody.Builder().add("image", image).build())
                        .build();
                // A new client for each capture; enqueue runs the call off the calling thread and
                // reports to the callback.
                new OkHttpClient().newCall(request).enqueue(new OcrResponseCallback(activity, mode));
                break;
            }
            default:
                // The other modes have no OCR engine.
                activity.finish();
                break;
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // b & 0xff maps the signed byte to 0..255 so %02x prints two digits, e.g. -1
                // prints "ff"; the result is 32 lowercase hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
