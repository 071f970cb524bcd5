/*
 * Builds the options the Cast receiver framework reads from this provider: a fixed version code of
 * 1 and a fixed status text, with every other option left at the builder's default.
 */
package com.pelnemex.mirror.tv.googlecast;

import android.content.Context;

import com.google.android.gms.cast.tv.CastReceiverOptions;
import com.google.android.gms.cast.tv.ReceiverOptionsProvider;

/**
 * Supplies the options for the Cast receiver.
 */
public class CastReceiverOptionsProvider implements ReceiverOptionsProvider {

    @Override
    public CastReceiverOptions getOptions(Context context) {
        CastReceiverOptions.Builder builder = new CastReceiverOptions.Builder(context);
        builder.setVersionCode(1);
        builder.setStatusText("ApowerMirrorTV");
        return builder.build();
    }
}
