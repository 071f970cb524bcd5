/*
 * Provides RxJava 2 building blocks for the network calls. handleResponse unwraps each
 * HttpResponse: a status of 200 emits its data through createData, and any other status is logged
 * and turned into an ApiException carrying that status and message. schedulersTransformer moves
 * the subscription to the IO scheduler and the results to the Android main thread, and
 * HttpObserver later tells the ApiException apart from other errors.
 */
package com.pelnemex.mirror.tv.http;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirror.tv.model.HttpResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * 此类用于对网络请求的返回值进行预处理
 */
public class HttpHelper {

    /**
     * 转换线程：切换订阅线程和观察线程
     *
     * @param <T> 泛型
     * @return FlowableTransformer
     */
    public static <T> FlowableTransformer<T, T> schedulersTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn puts the request work on the IO pool, while observeOn delivers items
                // and errors on the main thread, where subscribers can touch views.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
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
     * @return Flowable
     */
    public static <T> Flowable<T> createData(final T data) {
        // Emits the one value and then completes, so the buffer strategy hardly matters. RxJava 2
        // rejects null items, so null data arrives as an error rather than as an item.
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) {
                try {
                    emitter.onNext(data);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 处理结果，转换服务器返回的HttpResponse结果为T数据。
     * <p>
     * 此方法类似一个拦截器，会返回拦截后的结果或自定义的错误类
     *
     * @param <T> 泛型
     * @return FlowableTransformer
     */
    public static <T> FlowableTransformer<HttpResponse<T>, T> handleResponse() {
        return new FlowableTransformer<HttpResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<HttpResponse<T>> upstream) {
                return upstream.flatMap(new Function<HttpResponse<T>, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(HttpResponse<T> response) {
                        // Only exactly 200 counts as success; for example, 201 and 404 both become
                        // an ApiException.
                        if (response.getStatus() == 200) {
                            return HttpHelper.createData(response.getData());
                        } else {
                            AppLogger.d("httpError",response.getStatus() + ", " + (response.getMessage() == null ? "" :response.getMessage()));
                            // A null message becomes an empty string, so neither the exception nor
                            // the log prints null.
                            return Flowable.error(new ApiException(response.getStatus(), response.getMessage() != null ? response.getMessage() : ""));
                        }
                    }
                });
            }
        };
    }
}
