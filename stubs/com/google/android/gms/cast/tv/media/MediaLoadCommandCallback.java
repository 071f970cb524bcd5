package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Cast TV receiver API's load callback (play-services-cast-tv is not served): the
 * app's answer to a sender's load request; the task's result is the request as loaded.
 */
public abstract class MediaLoadCommandCallback {
    public Task<MediaLoadRequestData> onLoad(String senderId, MediaLoadRequestData loadRequestData) {
        return Tasks.forResult(loadRequestData);
    }
}
