package app.screen;

import com.evrorio.searchEVO.R;

import app.appmanager.HttpRequests;
import app.appmanager.ToastUtils;

import java.io.IOException;

import net.HttpCall;
import net.HttpCallback;
import net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of a two-request chain. The response carries an access token, and the text is then
 * sent to the lexer endpoint.
 */
public class LexerRequestCallback implements HttpCallback {
    public final String text;
    public final HttpCallback callback;
    public final ActivityContext activity;


    public LexerRequestCallback(ActivityContext activity, String text, String oath, HttpCallback callback) {
        this.activity = activity;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        try {
            JSONObject object = new JSONObject(response.body.readString());
            // A missing access_token throws JSONException and takes the toast-and-finish path
            // below.
            String access_token = object.getString("access_token");
            JSONObject json = new JSONObject();
            json.put("text", text);
            HttpRequests.postJson(("https://aip.baidubce.com/rpc/2.0/nlp/v1/lexer?" +
                            "charset=UTF-8&access_token=%arg1")
                            .replace("%arg1", access_token),
                    json, callback
            );
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.activity.getApplicationContext(),
                    R.string.net_api_error);
            activity.activity.finish();
        }
    }
}
