/*
 * Sends text to a translate endpoint as an asynchronous OkHttp GET and provides helpers to choose
 * a target language and to extract the translated text from the endpoint's JSON array. The
 * caller's Callback receives the raw response, and the body is then passed to parseTranslation.
 */
package app.appmanager;

import android.net.Uri;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GoogleTranslator {
    /**
     * Address of the translate service. The system property "searchevo.translate.url" replaces it,
     * so a test can point the app at a local server.
     */
    public static String baseUrl = System.getProperty("searchevo.translate.url",
            "https://translate.googleapis.com/translate_a/single");

    public static void translate(@NonNull final String text,
                                 @NonNull final String toLanguage,
                                 @NonNull final Callback callback) {
        // The source language is left to automatic detection. The text goes in the q query
        // parameter, so Uri.Builder percent-encodes it.
        final Uri ua = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("client", "gtx")
                .appendQueryParameter("sl", "auto")
                .appendQueryParameter("tl", toLanguage)
                .appendQueryParameter("dt", "t")
                .appendQueryParameter("q", text)
                .build();

        // A new client is built on every call, and OkHttp's default timeouts apply.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final OkHttpClient client = builder.build();
        final Request.Builder request = new Request.Builder();
        request.url(ua.toString());
        request.header("User-Agent", "Mozilla/5.0");
        client.newCall(request.build()).enqueue(callback);
    }

    public static String detectLanguage(@NonNull final String text) {
        // Counts CJK ideographs in U+4E00 to U+9FA5. If more than a third of the characters are
        // ideographs, the target is English, otherwise Chinese. For example, "你好ab" has 2
        // ideographs, 2 > 4/3, so the result is "en".
        if (text.length() - (text.replaceAll("[\u4e00-\u9fa5]", "")).length() > (text.length() / 3f))
            return "en";
        else return "zh-cn";
    }

    public static String parseTranslation(final String translateBody, final boolean useNewLine) {
        final StringBuilder builder = new StringBuilder();
        try {
            // The response is expected to be nested arrays whose first element lists segments. The
            // first string of each segment is appended in order. If the JSON is malformed,
            // whatever was gathered before the error is returned, possibly "".
            final JSONArray rootArray = new JSONArray(translateBody);
            final JSONArray array = rootArray.getJSONArray(0);
            for (int i = 0; i < array.length(); i++) {
                builder.append(array.getJSONArray(i).getString(0));
                if (useNewLine) builder.append("\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
