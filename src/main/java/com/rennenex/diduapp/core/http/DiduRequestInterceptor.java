/*
 * Rewrites outgoing form requests as JSON bodies and saves a session cookie taken from the
 * response. intercept turns the form fields into a map, serializes it with the shared Gson, and
 * swaps in the new body. It then proceeds down the chain and scans the Set-Cookie headers, storing
 * any match through the preference manager.
 */
package com.rennenex.diduapp.core.http;

import android.text.TextUtils;

import com.rennenex.diduapp.DiDuApp;
import com.rennenex.diduapp.util.GsonTools;

import io.reactivex.Flowable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DiduRequestInterceptor implements Interceptor {
    private String cookieTag = "Set-Cookie";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        Map<String, String> map;
        String postBodyString = "";

        //添加post参数,将Form封装成JSON格式
        if (requestBody instanceof FormBody) {
            FormBody form = (FormBody) requestBody;
            map = new HashMap<>();
            // Duplicate field names collapse into one key, and the last one wins: fields a=1 then
            // a=2 send {"a":"2"}.
            for (int i = 0; i < form.size(); i++) {
                map.put(form.name(i), form.value(i));
            }
            postBodyString = GsonTools.INSTANCE.getGson().toJson(map);
        }

        //将封装过的参数添加进去
        if (!TextUtils.isEmpty(postBodyString)) {
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBodyString);
            request = request.newBuilder().post(jsonBody).build();
        }

        Response response = chain.proceed(request);
        if (!response.headers(cookieTag).isEmpty()) {
            // keep the last Set-Cookie header that carries the session cookie
            Flowable.just(response.headers(cookieTag))
                    .map((headers) -> {
                        String cookie = "";
                        for (String header : headers) {
                            // A header matches when any ';'-separated segment contains ci_session,
                            // and the whole header line is kept, not just that segment.
                            String[] split = header.split(";");
                            for (int i = 0; i < split.length; i++) {
                                if (split[i].contains("ci_session")) {
                                    cookie = header;
                                }
                            }
                        }
                        return cookie;
                    })
                    // Headers that carry no ci_session leave the stored session as it is.
                    .filter((cookie) -> !cookie.isEmpty())
                    .subscribe((cookie) -> DiDuApp.Companion.getPreferenceManager().setCiSession(cookie));
        }
        return response;
    }
}
