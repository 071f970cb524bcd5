package com.pelnemex.tracker.advertise;

import android.content.Context;

/**
 * Stand-in for the advertising channel lookup (an ad service): it knows no channel, so the
 * callback gets an empty one.
 */
public class AdvertiseManager {
    private static final AdvertiseManager instance = new AdvertiseManager();

    public interface ChannelCallback {
        void onChannel(String channel);
    }

    public static AdvertiseManager getInstance() {
        return instance;
    }

    public void fetchChannel(Context context, ChannelCallback callback) {
        callback.onChannel("");
    }
}
