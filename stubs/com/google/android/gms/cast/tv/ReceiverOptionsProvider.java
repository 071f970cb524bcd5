package com.google.android.gms.cast.tv;

import android.content.Context;

/**
 * Stand-in for the Cast TV receiver API's options provider (play-services-cast-tv is not served):
 * the class named by the manifest's RECEIVER_OPTIONS_PROVIDER_CLASS_NAME meta-data.
 */
public interface ReceiverOptionsProvider {
    CastReceiverOptions getOptions(Context context);
}
