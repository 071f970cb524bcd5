/*
 * Plain holder for a sending device's name, IP address, device type and a flag for whether it came
 * from the channel server; setters store values as given, with no checks.
 */
package com.pelnemex.mirror.tv.model;

public class MirrorSenderDevice {

    private String deviceName;

    private String ipAddress;

    private int deviceType;

    private boolean fromChannelServer;

    /**
     * Leaves the strings null, deviceType 0 and fromChannelServer false until the setters fill
     * them.
     */
    public MirrorSenderDevice() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isFromChannelServer() {
        return fromChannelServer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromChannelServer(boolean fromChannelServer) {
        this.fromChannelServer = fromChannelServer;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public String toString() {
        return "MirrorSenderDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", deviceType=" + deviceType +
                ", fromChannelServer=" + fromChannelServer +
                '}';
    }

    /**
     * Sets all four fields at once, in the same order as toString prints them.
     */
    public MirrorSenderDevice(String deviceName, String ipAddress, int deviceType, boolean fromChannelServer) {
        this.deviceName = deviceName;
        this.ipAddress = ipAddress;
        this.deviceType = deviceType;
        this.fromChannelServer = fromChannelServer;
    }

}
