package com.pelnemex.tracker.myflyer;

import android.app.Application;

/**
 * Stand-in for the MyFlyer attribution tracker (an ad service): it attributes nothing, so start
 * reports an empty, non-link attribution to the listener.
 */
public class MyFlyerManager {
    private static final MyFlyerManager instance = new MyFlyerManager();
    private AttributionListener attributionListener;

    public interface AttributionListener {
        void onAttribution(String selfAttributionId, String linkAttribution, boolean isSaLink);
    }

    public static MyFlyerManager getInstance() {
        return instance;
    }

    public void setAppKey(String appKey) {
    }

    public void setOriginalChannel(String channel) {
    }

    public void setAttributionListener(AttributionListener listener) {
        this.attributionListener = listener;
    }

    public void init(Application application) {
    }

    public void start() {
        if (attributionListener != null) {
            attributionListener.onAttribution("", "", false);
        }
    }
}
