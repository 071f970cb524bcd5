package com.google.android.gms.cast.tv.media;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.gms.cast.MediaLoadRequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Cast TV receiver API's media manager (play-services-cast-tv is not served). As
 * the framework does, it hands the load request of a LOAD intent (the request's JSON in
 * EXTRA_LOAD_REQUEST_DATA here) to the app's MediaLoadCommandCallback, and builds each media status
 * from the loaded request, passing it through the app's interceptor before it is sent. No sender
 * connects, so the last status sent is only kept.
 */
public class MediaManager {
    public static final String ACTION_LOAD = "com.google.android.gms.cast.tv.action.LOAD";
    public static final String EXTRA_LOAD_REQUEST_DATA = "com.google.android.gms.cast.tv.extra.LOAD_REQUEST_DATA";

    private final MediaStatusModifier mediaStatusModifier = new MediaStatusModifier();
    private MediaLoadCommandCallback mediaLoadCommandCallback;
    private MediaStatusInterceptor mediaStatusInterceptor;
    private MediaSessionCompat.Token sessionToken;
    private MediaLoadRequestData loadedData;
    private JSONObject lastStatus;

    public interface MediaStatusInterceptor {
        void intercept(MediaStatusWriter writer);
    }

    /**
     * True when the intent was a Cast one and went to the callback.
     */
    public boolean onNewIntent(Intent intent) {
        if (intent == null || !ACTION_LOAD.equals(intent.getAction())) {
            return false;
        }
        MediaLoadRequestData request = null;
        String json = intent.getStringExtra(EXTRA_LOAD_REQUEST_DATA);
        if (json != null) {
            try {
                request = MediaLoadRequestData.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                request = null;
            }
        }
        if (mediaLoadCommandCallback != null) {
            mediaLoadCommandCallback.onLoad(null, request);
        }
        return true;
    }

    public void setSessionCompatToken(MediaSessionCompat.Token token) {
        sessionToken = token;
    }

    public void setMediaLoadCommandCallback(MediaLoadCommandCallback callback) {
        mediaLoadCommandCallback = callback;
    }

    public void setMediaStatusInterceptor(MediaStatusInterceptor interceptor) {
        mediaStatusInterceptor = interceptor;
    }

    public MediaStatusModifier getMediaStatusModifier() {
        return mediaStatusModifier;
    }

    public void setDataFromLoad(MediaLoadRequestData loadRequestData) {
        loadedData = loadRequestData;
    }

    public void broadcastMediaStatus() {
        JSONObject status = new JSONObject();
        try {
            if (loadedData != null) {
                status.put("media", loadedData.toJson().opt("media"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (mediaStatusInterceptor != null) {
            mediaStatusInterceptor.intercept(new MediaStatusWriter(status));
        }
        lastStatus = status;
    }

    /**
     * The last status sent by broadcastMediaStatus, or null.
     */
    public JSONObject getLastStatus() {
        return lastStatus;
    }
}
