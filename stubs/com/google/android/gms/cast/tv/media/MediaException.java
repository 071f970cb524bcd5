package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaError;

/**
 * Stand-in for the Cast TV receiver API's media exception (play-services-cast-tv is not served):
 * fails a media command with the MediaError the sender is told.
 */
public class MediaException extends Exception {
    private final MediaError mediaError;

    public MediaException(MediaError mediaError) {
        super(mediaError.getReason());
        this.mediaError = mediaError;
    }

    public MediaError getMediaError() {
        return mediaError;
    }
}
