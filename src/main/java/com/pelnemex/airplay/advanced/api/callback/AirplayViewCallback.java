package com.pelnemex.airplay.advanced.api.callback;

import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;

/**
 * Lets the app show and drop a client's layout. Both are called on the main thread.
 */
public interface AirplayViewCallback {

    void addView(AirplayMirrorLayout airplayMirrorLayout, String remoteIP);

    void removeView(AirplayMirrorLayout airplayMirrorLayout, String remoteIP);
}
