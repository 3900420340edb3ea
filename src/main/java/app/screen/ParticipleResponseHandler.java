package app.screen;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;

import app.appmanager.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.HttpCall;
import net.HttpCallback;
import net.HttpResponse;
import net.HttpResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the lexer response. It expects {"items":[{"item":...}]} and keeps each item string in
 * order.
 */
public class ParticipleResponseHandler implements HttpCallback {
    public final ParticipleActivity activity;

    public ParticipleResponseHandler(ParticipleActivity participleActivity) {
        this.activity = participleActivity;
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        HttpResponseBody data = response.body;
        // A response without a body closes the activity after a request-failed toast.
        if (data == null) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.activity_participle_request_fail);
            activity.finish();
            return;
        }
        String str = data.readString();
        try {
            JSONObject json = new JSONObject(str);
            JSONArray jsonArray = json.getJSONArray("items");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String word = object.getString("item");
                list.add(word);
            }
            // Replaces the whole word list before the display is rebuilt from it.
            this.activity.allWords = list;
            this.activity.refreshWords();
        } catch (JSONException e) {
            e.printStackTrace();
            // On unexpected JSON the raw response text is shown to the user, then the activity
            // closes.
            ToastUtils.showMessage(activity.getApplicationContext(), str);
            activity.finish();
        }
    }
}
