/*
 * Collects a channel, an app key and an int notification icon through chained setters and hands
 * them back unchanged through the getters. Nothing is validated, and setting a value twice keeps
 * the last one.
 */
package com.pelnemex.common.business.builder;

/**
 * Fluent setters return this so calls can chain. Unset strings stay null and notificationIcon
 * stays 0.
 */
public class TrackingConfigBuilder {
    private String channel;
    private int notificationIcon;

    private String appKey;

    public String getChannel() {
        return channel;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getAppKey() {
        return appKey;
    }
    public TrackingConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TrackingConfigBuilder setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
        return this;
    }

    public TrackingConfigBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }
}
