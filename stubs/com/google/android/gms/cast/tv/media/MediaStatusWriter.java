package com.google.android.gms.cast.tv.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Cast TV receiver API's status writer (play-services-cast-tv is not served): the
 * media status about to be sent, as JSON, which an interceptor may add to.
 */
public class MediaStatusWriter {
    private final JSONObject status;

    MediaStatusWriter(JSONObject status) {
        this.status = status;
    }

    public MediaStatusWriter setCustomData(JSONObject customData) {
        try {
            status.put("customData", customData);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
