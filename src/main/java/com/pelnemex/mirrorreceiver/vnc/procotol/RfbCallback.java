package com.pelnemex.mirrorreceiver.vnc.procotol;

import com.pelnemex.mirrorreceiver.vnc.decode.Decoder;

/**
 * What an RFB session reports to its screen. Status codes: 999 failed, 1000 refused, 1001
 * connected, 1002 PC busy or login refused, 1003 timeout.
 */
public interface RfbCallback {
    void onStatus(int status);

    void onDesktopSize(int width, int height);

    Decoder getDecoder();

    void onSurfaceReady();

    void setUpdating(boolean updating);

    void onStreamStart();

    void onLoopStart();

    void onMessage();

    void onScreenCount(int count);

    void onScreenSelected(String rtspUrl, int x, int y, int width, int height);

    void onPptOpen();

    void onPptClose();
}
