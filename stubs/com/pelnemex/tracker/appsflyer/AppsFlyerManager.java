package com.pelnemex.tracker.appsflyer;

import android.app.Application;

/**
 * Stand-in for the AppsFlyer attribution tracker (an ad service): it attributes nothing, so init
 * reports an empty channel to the listener.
 */
public class AppsFlyerManager {
    private static final AppsFlyerManager instance = new AppsFlyerManager();
    private ChannelListener channelListener;

    public interface ChannelListener {
        void onChannel(String channel);
    }

    public static AppsFlyerManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void setAppKey(String appKey) {
    }

    public void setOriginalChannel(String channel) {
    }

    public void setChannelListener(ChannelListener listener) {
        this.channelListener = listener;
    }

    public void init(Application application, String channel) {
        if (channelListener != null) {
            channelListener.onChannel("");
        }
    }
}
