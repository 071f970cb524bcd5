package com.google.android.gms.cast.tv;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cast TV receiver API's context (play-services-cast-tv is not served; the Cast
 * receiver runs inside Google Play services, which can't be had). It keeps the registered event
 * callbacks and whether the receiver is started; no sender ever connects.
 */
public class CastReceiverContext {
    private static CastReceiverContext instance;

    private final List<EventCallback> callbacks = new ArrayList<>();
    private boolean started;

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
        callbacks.add(callback);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public static class EventCallback {
        public void onSenderConnected(SenderInfo senderInfo) {
        }

        public void onSenderDisconnected(SenderDisconnectedEventInfo eventInfo) {
        }
    }
}
