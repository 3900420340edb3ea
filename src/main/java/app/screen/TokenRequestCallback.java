/*
 * Handles the reply to an access-token request. It fills the token into the stored URL at "%arg1"
 * and hands that URL, accessKey and the caller's callback to HttpRequests.uploadImage. A failed
 * call, an unreadable body or a missing "access_token" shows the network-error toast and closes
 * the activity held in ActivityContext.
 */
package app.screen;

import com.evrorio.searchEVO.R;

import app.appmanager.HttpRequests;
import app.appmanager.UiUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequestCallback implements Callback {
    /**
     * Receives the upload's answer; this class passes it on without reading it.
     */
    public final Callback callback;
    public final ActivityContext activity;
    public final String url;
    /**
     * Passed to uploadImage unchanged; nothing else in this class reads it.
     */
    public final String accessKey;

    public TokenRequestCallback(ActivityContext activity, String url, String accessKey, Callback callback) {
        this.activity = activity;
        this.url = url;
        this.accessKey = accessKey;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // A failed request ends the same way as an unusable answer: toast and finish.
        UiUtils.showToast(activity.activity.getApplicationContext(),
                R.string.net_api_error);
        activity.activity.finish();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The body is read once as a string and must be a JSON object with a string
            // "access_token".
            JSONObject object = new JSONObject(response.body().string());
            String access_token = object.getString("access_token");
            HttpRequests.uploadImage(
                    this.url.replace("%arg1", access_token),
                    this.accessKey, this.callback
            );
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            UiUtils.showToast(activity.activity.getApplicationContext(),
                    R.string.net_api_error);
            activity.activity.finish();
        }
    }
}
