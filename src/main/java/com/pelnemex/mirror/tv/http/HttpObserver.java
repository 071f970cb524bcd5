/*
 * Base subscriber for the network calls: each item goes to onSuccess, an ApiException goes to
 * onApiError, any other error goes to onOtherError, and completion does nothing.
 */
package com.pelnemex.mirror.tv.http;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 自定义的网络请求观察者
 */
public abstract class HttpObserver<T> extends DisposableSubscriber<T> {
    @Override
    public void onError(Throwable t) {
        if (t instanceof ApiException) {
            onApiError((ApiException) t);
        } else {
            onOtherError(t);
        }
        // The stack trace prints after the handler has run, for both kinds of error.
        t.printStackTrace();
    }

    public abstract void onSuccess(T data);

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 自定义的API异常类
     *
     * @param e ApiException
     */
    public void onApiError(ApiException e) {

    }

    /**
     * http网络请求中的其它异常
     *
     * @param t 错误类
     */
    public void onOtherError(Throwable t) {

    }
}
