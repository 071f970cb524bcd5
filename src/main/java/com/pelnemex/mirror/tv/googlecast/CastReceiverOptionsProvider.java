package com.pelnemex.mirror.tv.googlecast;

import android.content.Context;

import com.google.android.gms.cast.tv.CastReceiverOptions;
import com.google.android.gms.cast.tv.b;

/**
 * Supplies the options for the Cast receiver.
 */
public class CastReceiverOptionsProvider implements b {

    /**
     * Builds new options from the given context on every call; nothing is kept between calls.
     */
    @Override
    public CastReceiverOptions a(Context context) {
        CastReceiverOptions.a builder = new CastReceiverOptions.a(context);
        builder.c(1);
        builder.b("ApowerMirrorTV");
        return builder.a();
    }
}
