package com.pelnemex.amcastreceiver.api.callback;

/**
 * Progress of a cast requested over the channel, and the sender's replies on the stream.
 */
public interface StatusCallback {

    void onCastStart();

    void onResolutionResponse();

    void onGetMpResponse();
}
