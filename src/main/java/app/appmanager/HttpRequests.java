/*
 * Thin wrappers that enqueue asynchronous OkHttp calls: a GET, a JSON POST and a multipart form
 * POST. Each one passes its URL through route, so a single override can redirect every request.
 * Results reach the caller only through its Callback, on OkHttp's threads.
 */
package app.appmanager;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequests {
    /**
     * When the system property "searchevo.http.base" is set (e.g. "http://127.0.0.1:8080"), every
     * request goes to that scheme, host and port instead, keeping its path and query, so a test
     * can answer the calls locally. Unset, the callers' URLs are used as they are.
     */
    public static String baseOverride = System.getProperty("searchevo.http.base");

    public static String route(String url) {
        if (baseOverride == null || baseOverride.isEmpty()) {
            return url;
        }
        HttpUrl base = HttpUrl.get(baseOverride);
        return HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    public static void get(@NonNull String url,
                           @NonNull Callback callback) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connects or reads slower than two seconds end in the callback's onFailure rather than
        // onResponse.
        builder.connectTimeout(2L, TimeUnit.SECONDS);
        builder.readTimeout(2L, TimeUnit.SECONDS);
        final OkHttpClient client = builder.build();
        final Request.Builder request = new Request.Builder();
        request.url(route(url));
        client.newCall(request.build()).enqueue(callback);
    }

    public static void postJson(@NonNull final String url, @NonNull final JSONObject json,
                            @NonNull Callback callback) {
        //建立媒体类型（请求头）
        MediaType type = MediaType.get("application/json;charset=UTF-8");
        //建立请求体（发送格式）
        RequestBody body = RequestBody.create(json.toString(), type);
        // Uses the same two-second connect and read limits as get. The JSON is serialised once,
        // when the body is created above.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(2L, TimeUnit.SECONDS);
        builder.readTimeout(2L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder request = new Request.Builder();
        request.url(route(url));
        request.post(body);
        //新建一个请求任务（调用加入执行等待的队列）
        client.newCall(request.build()).enqueue(callback);
    }


    public static void uploadImage(@NonNull String url,
                                   @NonNull String img,
                                   @NonNull Callback callback){
        // No timeouts are set here, so OkHttp's defaults apply.
        final OkHttpClient client = new OkHttpClient.Builder().build();
        MultipartBody.Builder uploadBuilder = new MultipartBody.Builder();
        uploadBuilder.setType(MultipartBody.FORM);
        // The image travels as a plain text form field named image, not as a file part, next to a
        // constant paragraph flag.
        uploadBuilder.addFormDataPart("image",img);
        uploadBuilder.addFormDataPart("paragraph","true");
        MultipartBody uploadBody = uploadBuilder.build();
        Request.Builder req = new Request.Builder();
        req.url(route(url));
        req.post(uploadBody);

        client.newCall(req.build()).enqueue(callback);
    }

}
