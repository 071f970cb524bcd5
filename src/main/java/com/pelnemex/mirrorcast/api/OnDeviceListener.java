/*
 * Receives device lifecycle notifications as plain name, IP and type values; ScreenEventDispatcher
 * maps its event strings onto these methods.
 */
package com.pelnemex.mirrorcast.api;

/**
 * 设备状态回调：Connect/Disconnect 为连上本机服务的客户端，Up/Down 为局域网发现的设备。
 */
public interface OnDeviceListener {
    void onDeviceConnect(String deviceName, String ipAddress, int deviceType);

    void onDeviceDisconnect(String deviceName, String ipAddress, int deviceType);

    void onDeviceUp(String deviceName, String ipAddress, int deviceType);

    void onDeviceDown(String deviceName, String ipAddress, int deviceType);

    /**
     * Carries no device details; the dispatcher calls it for the ALL_DEVICE_DISCONNECT event.
     */
    void onAllDeviceDisconnect();
}
