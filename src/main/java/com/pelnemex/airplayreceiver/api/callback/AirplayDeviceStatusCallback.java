package com.pelnemex.airplayreceiver.api.callback;

/**
 * Start and stop of a client's mirror, keyed by its client id.
 */
public interface AirplayDeviceStatusCallback {

    void onMirrorStart(String ip);

    void onMirrorStop(String ip);
}
