package com.pelnemex.amcastreceiver.api.callback;

/**
 * Result of the licence check run by init; failCode and msg come from the licence SDK.
 */
public interface InitCallback {

    void onSuccess();

    void onFail(int failCode, String msg);
}
