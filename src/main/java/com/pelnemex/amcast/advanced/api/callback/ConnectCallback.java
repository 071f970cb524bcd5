package com.pelnemex.amcast.advanced.api.callback;

/**
 * Outcome of AMCastReceiverApi.requestCast: the channel to the sender opened, failed or closed.
 * Every method is a no-op by default, so a caller overrides only what it needs.
 */
public interface ConnectCallback {

    default void onConnectSuc() {
    }

    default void onConnectFailed() {
    }

    default void onDisconnected() {
    }
}
