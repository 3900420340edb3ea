/*
 * Handles the reply to an access-token request and chains a second request. It posts the stored
 * text as JSON to the lexer URL with the token filled in. The caller's callback, not this class,
 * receives the lexer result. Any failure shows the network-error toast and closes the activity.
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

public class LexerRequestCallback implements Callback {
    public final String text;
    /**
     * Receives the lexer's answer; this class passes it on without reading it.
     */
    public final Callback callback;
    public final ActivityContext activity;
    /**
     * URL template; each "%arg1" in it is replaced by the access token.
     */
    public final String lexerUrl;


    public LexerRequestCallback(ActivityContext activity, String text, String lexerUrl, Callback callback) {
        this.activity = activity;
        this.text = text;
        this.lexerUrl = lexerUrl;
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
            // The body must be a JSON object with a string "access_token"; otherwise a
            // JSONException sends control to the error path.
            JSONObject object = new JSONObject(response.body().string());
            String access_token = object.getString("access_token");
            JSONObject json = new JSONObject();
            // The lexer request body is {"text": text}.
            json.put("text", text);
            HttpRequests.postJson(lexerUrl
                            .replace("%arg1", access_token),
                    json, callback
            );
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            UiUtils.showToast(activity.activity.getApplicationContext(),
                    R.string.net_api_error);
            activity.activity.finish();
        }
    }
}
