package app.appmanager;

import android.net.Uri;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;

import w6.x_2;
import w6.y_2;

public class GoogleTranslator {


    public static void translate(@NonNull final String text,
                                 @NonNull final String toLanguage,
                                 @NonNull final w6.e_2 callback) {
        // sl=auto leaves source detection to the service and tl is the target. The text travels as
        // the q parameter, so long text makes the URL longer.
        final Uri ua = new Uri.Builder().scheme("https")
                .authority("translate.googleapis.com")
                .path("translate_a/single")
                .appendQueryParameter("client", "gtx")
                .appendQueryParameter("sl", "auto")
                .appendQueryParameter("tl", toLanguage)
                .appendQueryParameter("dt", "t")
                .appendQueryParameter("q", text)
                .build();

        final w6.v_2.b_2 builder = new w6.v_2.b_2();
        final w6.v_2 client = new w6.v_2(builder);
        final y_2.a_2 request = new y_2.a_2();
        request.e(ua.toString());
        final w6.q_2.a_2 headers = request.c;
        headers.b("User-Agent", "Mozilla/5.0");
        headers.a.add("User-Agent");
        headers.a.add("Mozilla/5.0");
        final x_2 call = (x_2) client.a(request.b());
        call.a(callback);
    }

    public static String detectLanguage(@NonNull final String text) {
        if (text.length() - (text.replaceAll("[\u4e00-\u9fa5]", "")).length() > (text.length() / 3f))
            return "en";
        else return "zh-cn";
    }

    /**
     * Joins element 0 of each entry in the first top-level array. On malformed JSON it returns
     * whatever was gathered before the error, possibly an empty string.
     */
    public static String parseTranslation(final String translateBody, final boolean useNewLine) {
        final StringBuilder builder = new StringBuilder();
        try {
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
