/*
 * Holds the app key and channel that `AttributionManager` reads when it starts its trackers;
 * `setAppKey` returns this so calls can chain.
 */
package com.pelnemex.common.business.builder;

public class AttributionParams {

    private String channel;
    private String appKey;

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public AttributionParams setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

}
