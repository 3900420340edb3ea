/*
 * Receives the word-splitting server's reply, turns its "items" array into the activity's list of
 * words and asks the activity to refresh the shown words. A failed request or a missing body shows
 * the request-failed toast and finishes the activity. A body that is not the expected JSON is
 * shown raw as a message before finishing.
 */
package app.screen;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;

import app.appmanager.UiUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipleResponseHandler implements Callback {
    public final ParticipleActivity activity;

    public ParticipleResponseHandler(ParticipleActivity participleActivity) {
        this.activity = participleActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // A failed request closes the activity after the request-failed toast, as an empty answer does.
        UiUtils.showToast(activity.getApplicationContext(), R.string.activity_participle_request_fail);
        activity.finish();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody data = response.body();
        if (data == null) {
            UiUtils.showToast(activity.getApplicationContext(), R.string.activity_participle_request_fail);
            activity.finish();
            return;
        }
        // An IOException from string() is not caught here; it goes back to OkHttp through the
        // throws clause.
        String str = data.string();
        try {
            JSONObject json = new JSONObject(str);
            // Expected shape: {"items":[{"item":"a"},{"item":"b"}]} gives the list ["a","b"]. A
            // missing key or a non-object entry throws JSONException.
            JSONArray jsonArray = json.getJSONArray("items");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String word = object.getString("item");
                list.add(word);
            }
            // allWords is replaced, not appended to, and it is set before refreshWords runs.
            this.activity.allWords = list;
            this.activity.refreshWords();
        } catch (JSONException e) {
            e.printStackTrace();
            // Showing the raw body lets any error text from the server reach the user.
            UiUtils.showMessage(activity.getApplicationContext(), str);
            activity.finish();
        }
    }
}
