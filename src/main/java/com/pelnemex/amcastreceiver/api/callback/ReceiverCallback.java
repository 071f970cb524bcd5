/*
 * Callback contract for connection and audio events, each keyed by the sender's IP;
 * AudioSocketClient invokes all four methods.
 */
package com.pelnemex.amcastreceiver.api.callback;

public interface ReceiverCallback {

    void onDisconnected(String ip);

    void onConnected(String ip, String name);

    void onAudioStart(String ip);

    void onAudioData(byte[] buffer, String ip);
}
