package com.pelnemex.amcastreceiver.api.callback;

/**
 * JPEG frames of a camera stream, keyed by the sender's ip.
 */
public interface DataCallback {

    void onFirstFrame(String ip, int width, int height);

    void onFrame(byte[] data, String ip);
}
