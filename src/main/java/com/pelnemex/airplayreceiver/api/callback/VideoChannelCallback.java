package com.pelnemex.airplayreceiver.api.callback;

/**
 * Mirrored screen of a client: its size, then H.264 frames, then the end.
 */
public interface VideoChannelCallback {

    void videoInit(int width, int height, String remoteIP);

    void videoWriteByteBuffer(byte[] buffer, String remoteIP);

    void videoQuit(String remoteIP);
}
