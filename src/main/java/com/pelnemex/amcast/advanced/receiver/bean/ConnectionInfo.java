package com.pelnemex.amcast.advanced.receiver.bean;

/**
 * Values are set once by the constructor; the class has no setters.
 */
public class ConnectionInfo {
    private String address;
    private String deviceName;
    private int port;

    public ConnectionInfo(String address, String deviceName, int port) {
        this.address = address;
        this.deviceName = deviceName;
        this.port = port;
    }


    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getDeviceName() {
        return deviceName;
    }

}
