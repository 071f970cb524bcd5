package com.zhy.http.okhttp.custom;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Headers set once for every request of the shared client, e.g. the user agent.
 */
public class CommonHeaders {
    private static final Map<String, String> headers = new ConcurrentHashMap<String, String>();

    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            return chain.proceed(builder.build());
        }
    };

    public static void set(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Called once the shared client is built; the headers need nothing more.
     */
    public static void onClientBuilt() {
    }
}
