/*
 * Holds one shared Handler on the main Looper so any thread can post work to the UI thread; its
 * handleMessage adds nothing to the default behavior.
 */
package com.pelnemex.mirror.tv.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadHandler {
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public static Handler getMainHandler() {
        return mainHandler;
    }


}
