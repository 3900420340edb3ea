package app.appmanager;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import w6.a0_2;
import w6.x_2;
import w6.y_2;

/**
 * Static helpers that each build a fresh client and request and pass the given callback on; none
 * of them returns a result.
 */
public class HttpRequests {


    public static void get(@NonNull String url,
                           @NonNull w6.e_2 callback) {
        final w6.v_2.b_2 builder = new w6.v_2.b_2();
        builder.s = x6.c_2.d("timeout", 2L, TimeUnit.SECONDS);
        builder.t = x6.c_2.d("timeout", 2L, TimeUnit.SECONDS);
        // A new client is created on every call, so nothing is reused between requests.
        final w6.v_2 client = new w6.v_2(builder);
        final y_2.a_2 request = new y_2.a_2();
        request.e(url);
        ((x_2) client.a(request.b())).a(callback);
    }

    public static void postJson(@NonNull final String url, @NonNull final JSONObject json,
                            @NonNull w6.e_2 callback) {
        //建立媒体类型（请求头）
        w6.t_2 type = w6.t_2.a("application/json;charset=UTF-8");
        //建立请求体（发送格式）
        a0_2 body = a0_2.c(type, json.toString());
        w6.v_2.b_2 builder = new w6.v_2.b_2();
        builder.s = x6.c_2.d("timeout", 2L, TimeUnit.SECONDS);
        builder.t = x6.c_2.d("timeout", 2L, TimeUnit.SECONDS);
        w6.v_2 client = new w6.v_2(builder);
        y_2.a_2 request = new y_2.a_2();
        request.e(url);
        // The body is the JSON's toString() text, labelled as UTF-8 JSON.
        request.d("POST", body);
        //新建一个请求任务（调用加入执行等待的队列）
        ((x_2) client.a(request.b())).a(callback);
    }


    public static void uploadImage(@NonNull String url,
                                   @NonNull String img,
                                   @NonNull w6.e_2 callback){
        // Unlike get and postJson, this builder is left as created, without the two 2-second
        // settings.
        final w6.v_2 client = new w6.v_2(new w6.v_2.b_2());
        w6.u_2.a_2 uploadBuilder = new w6.u_2.a_2();
        uploadBuilder.c(w6.u_2.f);
        uploadBuilder.a("image",img);
        uploadBuilder.a("paragraph","true");
        w6.u_2 uploadBody = uploadBuilder.b();
        y_2.a_2 req = new y_2.a_2();
        req.e(url);
        req.d("POST",uploadBody);

        ((x_2) client.a(req.b())).a(callback);
    }

}
