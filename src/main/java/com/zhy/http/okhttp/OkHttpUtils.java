/*
 * Wraps one shared OkHttpClient and runs request calls asynchronously, handing each outcome to a
 * library callback on the platform's delivery executor. initClient creates the singleton on first
 * use from an optional builder, and the constructor adds every interceptor in the static list and
 * then the common-header interceptor. execute enqueues the prepared call and turns a cancellation,
 * a rejected response or a parse exception into an error, and a parsed object into a success. Both
 * outcomes go through the send methods, which run onError or onResponse and then onAfter on the
 * platform.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.custom.CommonHeaders;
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

public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    /**
     * Static, and read only by the constructor, so an interceptor in it reaches a client only if
     * it was in the list when that client was built.
     */
    private static final List<Interceptor> interceptors = new ArrayList<Interceptor>();
    private final OkHttpClient mOkHttpClient;
    private final Platform mPlatform;

    public OkHttpUtils(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        if (interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Added after the listed interceptors, so it runs after them; because it sets headers with
        // header(), its values replace any same-named header they set.
        builder.addInterceptor(CommonHeaders.INTERCEPTOR);
        mOkHttpClient = builder.build();
        mPlatform = Platform.get();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    /**
     * The builder is used only by the call that creates the instance; once the instance exists,
     * any builder passed here is ignored.
     */
    public static OkHttpUtils initClient(OkHttpClient.Builder builder) {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(builder);
                }
            }
            CommonHeaders.onClientBuilt();
        }
        return mInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void execute(final RequestCall requestCall, com.zhy.http.okhttp.callback.Callback callback) {
        // A null callback becomes the default one, so the code below never needs a null check.
        final com.zhy.http.okhttp.callback.Callback resultCallback = callback == null ? com.zhy.http.okhttp.callback.Callback.CALLBACK_DEFAULT : callback;
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(call, e, resultCallback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), resultCallback, id);
                        return;
                    }
                    // The callback decides what counts as success; a rejected 404 reply, for
                    // example, fails with a message ending in 404.
                    if (!resultCallback.validateReponse(response, id)) {
                        sendFailResultCallback(call, new IOException("request failed , response's code is : " + response.code()), resultCallback, id);
                        return;
                    }
                    Object o = resultCallback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, resultCallback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, resultCallback, id);
                } finally {
                    // Runs on every path, including after a parse or a failure, so the response
                    // body is never left open.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public Executor getDelivery() {
        return mPlatform.defaultCallbackExecutor();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Posted through the platform so that onError and then onAfter run on its delivery thread
     * rather than on OkHttp's dispatcher thread.
     */
    public void sendFailResultCallback(final Call call, final Exception e, final com.zhy.http.okhttp.callback.Callback callback, final int id) {
        if (callback == null) return;
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    public void sendSuccessResultCallback(final Object o, final com.zhy.http.okhttp.callback.Callback callback, final int id) {
        if (callback == null) return;
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(o, id);
                callback.onAfter(id);
            }
        });
    }
}
