/*
 * Holds one Handler bound to the main looper for posting work to the UI thread. Its handleMessage
 * adds nothing, so only posted Runnables do work. setHandler replaces the shared instance for
 * every caller.
 */
package com.pelnemex.mirrorcast.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler {
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handlerTemp) {
        handler = handlerTemp;
    }
}
