package com.pelnemex.mirror.tv.http;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirror.tv.model.HttpResponse;

import io.reactivex.f;
import io.reactivex.functions.n;
import io.reactivex.g;
import io.reactivex.h;
import io.reactivex.j;

import org.reactivestreams.Publisher;

/**
 * 此类用于对网络请求的返回值进行预处理
 */
public class HttpHelper {

    /**
     * 转换线程：切换订阅线程和观察线程
     *
     * @param <T> 泛型
     * @return j
     */
    public static <T> j<T, T> schedulersTransformer() {
        return new j<T, T>() {
            @Override
            public Publisher<T> apply(f<T> upstream) {
                return upstream.r(io.reactivex.schedulers.a.b())
                        .j(io.reactivex.android.schedulers.a.a());
            }
        };
    }

    /**
     * 创建初始的成功流响应数据
     * <p>
     * 此方法用于对原始的数据进行包装，实际上没做任何改动
     *
     * @param data 泛型类
     * @param <T>  泛型
     * @return f
     */
    public static <T> f<T> createData(final T data) {
        return f.c(new h<T>() {
            @Override
            public void a(g<T> emitter) {
                // An exception thrown while emitting is delivered downstream as an error instead
                // of escaping the source.
                try {
                    emitter.onNext(data);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, io.reactivex.a.BUFFER);
    }

    /**
     * 处理结果，转换服务器返回的HttpResponse结果为T数据。
     * <p>
     * 此方法类似一个拦截器，会返回拦截后的结果或自定义的错误类
     *
     * @param <T> 泛型
     * @return j
     */
    public static <T> j<HttpResponse<T>, T> handleResponse() {
        return new j<HttpResponse<T>, T>() {
            @Override
            public Publisher<T> apply(f<HttpResponse<T>> upstream) {
                return upstream.g(new n<HttpResponse<T>, f<T>>() {
                    @Override
                    public f<T> apply(HttpResponse<T> response) {
                        // Only status 200 counts as success, and its data passes downstream
                        // unchanged.
                        if (response.getStatus() == 200) {
                            return HttpHelper.createData(response.getData());
                        } else {
                            // Any other status becomes an ApiException with that status and
                            // message, with null replaced by "". For example, 401 with no message
                            // gives code 401 and msg "".
                            AppLogger.d("httpError",response.getStatus() + ", " + (response.getMessage() == null ? "" :response.getMessage()));
                            return f.e(new ApiException(response.getStatus(), response.getMessage() != null ? response.getMessage() : ""));
                        }
                    }
                });
            }
        };
    }
}
