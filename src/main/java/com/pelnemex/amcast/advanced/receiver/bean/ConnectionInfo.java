/*
 * Holds a connected peer's name, IP address and numeric device type, set only through the
 * constructor and read through getters, with no setters.
 */
package com.pelnemex.amcast.advanced.receiver.bean;

public class ConnectionInfo {
    private String name;
    private String ip;
    private int deviceType;

    public ConnectionInfo(String name, String ip, int deviceType) {
        this.name = name;
        this.ip = ip;
        this.deviceType = deviceType;
    }


    public String getName() {
        return name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

}
