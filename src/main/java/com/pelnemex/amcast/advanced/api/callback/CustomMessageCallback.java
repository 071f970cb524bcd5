/*
 * Declares the callback through which a custom message from a sender IP reaches the receiver.
 */
package com.pelnemex.amcast.advanced.api.callback;

/**
 * 自定义消息通道回调接口
 */
public interface CustomMessageCallback {

    void onReceiveCustomMsg(String ip, String msg);
}
