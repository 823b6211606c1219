/*
 * Builds a GET request as a chain of get, url, optional params and build. execute then queues the
 * request on one shared OkHttpClient, and the callback runs on an OkHttp thread. url must be
 * called first, because params and execute both use the builder it creates.
 */
package com.calvalix.im.xuan.xuanhttplibrary.okhttp;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private HttpUrl.Builder url;

    public static HttpUtils get() {
        return new HttpUtils();
    }

    public HttpUtils url(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL.
        this.url = HttpUrl.get(url).newBuilder();
        return this;
    }

    public HttpUtils params(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each entry becomes an encoded query pair; {access_token=abc} adds ?access_token=abc.
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return this;
    }

    public HttpUtils build() {
        return this;
    }

    public void execute(Callback callback) {
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(callback);
    }
}
