package com.pelnemex.common;

import android.os.Handler;

import com.pelnemex.mirrorcast.util.MainHandler;

/**
 * The main-looper handler, shared with MainHandler.
 */
public class HandlerUtil {

    public static Handler getHandler() {
        return MainHandler.getHandler();
    }
}
