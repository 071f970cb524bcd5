package com.google.android.gms.cast.tv.media;

/**
 * Stand-in for the Cast TV receiver API's status modifier (play-services-cast-tv is not served):
 * the app's changes over the status that comes from the loaded request; the app only clears them,
 * so none are kept.
 */
public class MediaStatusModifier {
    public void clear() {
    }
}
