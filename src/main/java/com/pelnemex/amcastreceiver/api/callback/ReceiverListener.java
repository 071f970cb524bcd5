/*
 * Listener for per-IP receiver events (raw data, state codes with messages, video size changes,
 * device events and custom messages), registered through ReceiverApi.setListener.
 */
package com.pelnemex.amcastreceiver.api.callback;

public interface ReceiverListener {
    void onDataReceived(byte[] data, String ip);

    void onStateChanged(String ip, int code, String msg);

    void onSizeChanged(String ip, int width, int height);

    void onDeviceEvent(String ip, String msg);

    void onReceiveCustomMsg(String ip, String msg);
}
