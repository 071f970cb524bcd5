package com.pelnemex.mirrorcast.event;

/**
 * PC 请求授权投屏：name 为对端 IP，deviceName 为设备名，value 为设备类型。
 */
public class EventRecord {
    public String name;
    public String deviceName;
    public int value;

    public EventRecord(String name, String deviceName, int value) {
        this.name = name;
        this.deviceName = deviceName;
        this.value = value;
    }
}
