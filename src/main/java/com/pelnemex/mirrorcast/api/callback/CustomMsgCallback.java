/*
 * Single-method callback that delivers one custom channel message together with its sender's IP.
 */
package com.pelnemex.mirrorcast.api.callback;

/**
 * 收到客户端通过通道发来的自定义消息（Action SendCustomMsg）。
 */
public interface CustomMsgCallback {
    void onReceiveCustomMsg(String ip, String msg);
}
