package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.d;
import com.zhy.http.okhttp.custom.b;
import com.zhy.http.okhttp.request.f;
import com.zhy.http.okhttp.utils.c;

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
    private final c b_3;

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
        b_3 = c.d();
    }

    public static com.zhy.http.okhttp.builder.a b() {
        return new com.zhy.http.okhttp.builder.a();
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

    public static com.zhy.http.okhttp.builder.c g() {
        return new com.zhy.http.okhttp.builder.c();
    }

    public static d h() {
        return new d();
    }

    public void a(final f requestCall, com.zhy.http.okhttp.callback.a callback) {
        final com.zhy.http.okhttp.callback.a resultCallback = callback == null ? com.zhy.http.okhttp.callback.a.a_4 : callback;
        final int id = requestCall.g().f();
        requestCall.f().enqueue(new Callback() {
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
                    if (!resultCallback.g(response, id)) {
                        i(call, new IOException("request failed , response's code is : " + response.code()), resultCallback, id);
                        return;
                    }
                    Object o = resultCallback.f(response, id);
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
        return b_3.a();
    }

    public OkHttpClient e() {
        return a_4;
    }

    public void i(final Call call, final Exception e, final com.zhy.http.okhttp.callback.a callback, final int id) {
        if (callback == null) return;
        b_3.b(new Runnable() {
            @Override
            public void run() {
                callback.d(call, e, id);
                callback.b(id);
            }
        });
    }

    public void j(final Object o, final com.zhy.http.okhttp.callback.a callback, final int id) {
        if (callback == null) return;
        b_3.b(new Runnable() {
            @Override
            public void run() {
                callback.e(o, id);
                callback.b(id);
            }
        });
    }
}
