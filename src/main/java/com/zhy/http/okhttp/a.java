package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.custom.b;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class a {
    private static volatile a c_3;
    private static final List<Interceptor> d = new ArrayList<Interceptor>();
    private final OkHttpClient a_4;
    private final Platform b_3;

    public a(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        if (d.size() > 0) {
            for (Interceptor interceptor : d) {
                builder.addInterceptor(interceptor);
            }
        }
        builder.addInterceptor(b.c_3);
        a_4 = builder.build();
        b_3 = Platform.get();
    }

    public static GetBuilder b() {
        return new GetBuilder();
    }

    public static a d() {
        return f(null);
    }

    public static a f(OkHttpClient.Builder builder) {
        if (c_3 == null) {
            synchronized (a.class) {
                if (c_3 == null) {
                    c_3 = new a(builder);
                }
            }
            b.c();
        }
        return c_3;
    }

    public static PostFormBuilder g() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder h() {
        return new PostStringBuilder();
    }

    public void a(final RequestCall requestCall, com.zhy.http.okhttp.callback.Callback callback) {
        final com.zhy.http.okhttp.callback.Callback resultCallback = callback == null ? com.zhy.http.okhttp.callback.Callback.CALLBACK_DEFAULT : callback;
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                i(call, e, resultCallback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        i(call, new IOException("Canceled!"), resultCallback, id);
                        return;
                    }
                    if (!resultCallback.validateReponse(response, id)) {
                        i(call, new IOException("request failed , response's code is : " + response.code()), resultCallback, id);
                        return;
                    }
                    Object o = resultCallback.parseNetworkResponse(response, id);
                    j(o, resultCallback, id);
                } catch (Exception e) {
                    i(call, e, resultCallback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public Executor c() {
        return b_3.defaultCallbackExecutor();
    }

    public OkHttpClient e() {
        return a_4;
    }

    public void i(final Call call, final Exception e, final com.zhy.http.okhttp.callback.Callback callback, final int id) {
        if (callback == null) return;
        b_3.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    public void j(final Object o, final com.zhy.http.okhttp.callback.Callback callback, final int id) {
        if (callback == null) return;
        b_3.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(o, id);
                callback.onAfter(id);
            }
        });
    }
}
