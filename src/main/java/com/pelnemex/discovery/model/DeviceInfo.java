package com.pelnemex.discovery.model;

/**
 * What this TV tells others about itself: id, maker, name, IP address and screen resolution.
 */
public class DeviceInfo {
    private String deviceId;
    private String manufacturer;
    private String deviceName;
    private String ipAddress;
    private String resolution;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
