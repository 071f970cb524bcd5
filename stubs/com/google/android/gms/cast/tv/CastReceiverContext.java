package com.google.android.gms.cast.tv;

import android.content.Context;

/**
 * Stand-in for the Cast TV receiver API's context (play-services-cast-tv is not served; the Cast
 * receiver runs inside Google Play services, which can't be had): a plain stand-in; no sender
 * ever connects.
 */
public class CastReceiverContext {
    private static CastReceiverContext instance;

    public static synchronized void initInstance(Context context) {
        if (instance == null) {
            instance = new CastReceiverContext();
        }
    }

    public static CastReceiverContext getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CastReceiverContext.initInstance has not been called");
        }
        return instance;
    }

    public void registerEventCallback(EventCallback callback) {
    }

    public void start() {
    }

    public void stop() {
    }

    public static class EventCallback {
        public void onSenderConnected(SenderInfo senderInfo) {
        }

        public void onSenderDisconnected(SenderDisconnectedEventInfo eventInfo) {
        }
    }
}
