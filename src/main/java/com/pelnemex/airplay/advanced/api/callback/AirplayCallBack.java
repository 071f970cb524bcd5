package com.pelnemex.airplay.advanced.api.callback;

import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;

/**
 * The receiver's service events as the facade hands them to the app: the same events as
 * AirplayServiceCallback.
 */
public interface AirplayCallBack extends AirplayServiceCallback {
}
