/*
 * Holds one OkHttpClient and the server base URL, both set by init from a Context. post must not
 * run before init, since it uses both fields. post sends a JSON body synchronously on the calling
 * thread and returns the reply text.
 */
package com.evtato.chuangya.util;

import android.content.Context;

import com.evtato.chuangya.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 全局唯一的 OkHttpClient 与服务器地址
 */
public class OkHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient mClient;
    private static String mBaseUrl;

    public static void init(Context context) {
        mClient = new OkHttpClient();
        // post appends the api to this value by plain concatenation, so the slash between them
        // must already be on one side.
        mBaseUrl = context.getString(R.string.base_url);
    }

    /**
     * 同步 POST JSON 到 服务器地址 + api, 返回应答内容; 非 2xx 应答抛出 IOException
     */
    public static String post(String api, String json) throws IOException {
        Request request = new Request.Builder()
                .url(mBaseUrl + api)
                .post(RequestBody.create(JSON, json))
                .build();
        // try-with-resources closes the response and its body even when the status check throws.
        try (Response response = mClient.newCall(request).execute()) {
            // isSuccessful is true only for codes 200–299.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + api);
            }
            return response.body().string();
        }
    }
}
