package com.pelnemex.mirrorcast.event;

/**
 * PC 请求授权投屏：name 为对端 IP，value 为设备名，type 为设备类型。
 */
public class EventRecord {
    public String name;
    public String value;
    public int type;

    public EventRecord(String name, String value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
