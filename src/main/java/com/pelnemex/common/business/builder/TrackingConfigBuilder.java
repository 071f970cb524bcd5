package com.pelnemex.common.business.builder;

/**
 * Fluent setters return this so calls can chain. Unset strings stay null and mode stays 0.
 */
public class TrackingConfigBuilder {
    private String channel;
    private int mode;

    private String appKey;

    public String getChannel() {
        return channel;
    }

    public int getMode() {
        return mode;
    }

    public String getAppKey() {
        return appKey;
    }
    public TrackingConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TrackingConfigBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public TrackingConfigBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }
}
