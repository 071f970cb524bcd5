/*
 * Carries the three constructor values unchanged in public, mutable fields; nothing here answers
 * or records the request.
 */
package com.pelnemex.mirrorcast.event;

/**
 * PC 请求授权投屏：ip 为对端 IP，deviceName 为设备名，deviceType 为设备类型。
 */
public class RequestAuthorizationEvent {
    public String ip;
    public String deviceName;
    public int deviceType;

    public RequestAuthorizationEvent(String ip, String deviceName, int deviceType) {
        this.ip = ip;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }
}
