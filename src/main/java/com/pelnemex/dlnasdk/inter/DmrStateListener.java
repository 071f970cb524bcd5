package com.pelnemex.dlnasdk.inter;

/**
 * Told when the media renderer (DMR) has been announced and when it has been taken down.
 */
public interface DmrStateListener {

    void onDmrStarted();

    void onDmrStopped();
}
