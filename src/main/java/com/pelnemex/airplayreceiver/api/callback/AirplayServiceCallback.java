package com.pelnemex.airplayreceiver.api.callback;

/**
 * Service events of the AirPlay receiver. Client events carry the client id the native side
 * reports (the decimal text of a long).
 */
public interface AirplayServiceCallback {

    void onOpenSuccess();

    void onOpenFail();

    void onMirrorStart(String ip);

    void onMirrorStop(String ip);

    void onAudioStart(String ip);

    void onAudioQuit(String ip);

    void onWaitTimeOut();
}
