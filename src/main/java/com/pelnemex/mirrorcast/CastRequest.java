/*
 * Describes a device and converts it to and from JSON under fixed upper-case keys. fromJson lays
 * any values found in a JSON object over the current fields. toJsonObject writes all eleven fields
 * back under the same keys. toMessage and toString return that JSON as one line of text.
 */
package com.pelnemex.mirrorcast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息：局域网发现广播、扫码投屏和 PC 连接都用这一格式。
 * 键名与接收端 DeviceModel 读取的一致（DEVICE_ID、NAME、IP、PORT、MODEL、MANUFACTURER、DEVICETYPE），
 * 另加 RESOLUTION、SERVERINFO、CONNECTTYPE、CASTTYPE。toMessage() 是一行 JSON 文本。
 */
public class CastRequest {
    private String deviceId;
    private String deviceName;
    private String ipAddress;
    private int port;
    /**
     * Starts at 3, so a request that never calls setDeviceType and never reads a DEVICETYPE key
     * carries 3.
     */
    private int deviceType = 3;
    private String manufacturer;
    private String deviceModel;
    private String resolution;
    private String serverInfo;
    private int connectType;
    private int castType;

    /**
     * Each missing key falls back to the field's current value, so only fields named in the JSON
     * change. For example, {"PORT":8080} sets port to 8080 and leaves the name, IP and the other
     * fields as they were.
     */
    public void fromJson(JSONObject json) {
        deviceId = json.optString("DEVICE_ID", deviceId);
        deviceName = json.optString("NAME", deviceName);
        ipAddress = json.optString("IP", ipAddress);
        port = json.optInt("PORT", port);
        deviceType = json.optInt("DEVICETYPE", deviceType);
        manufacturer = json.optString("MANUFACTURER", manufacturer);
        deviceModel = json.optString("MODEL", deviceModel);
        resolution = json.optString("RESOLUTION", resolution);
        serverInfo = json.optString("SERVERINFO", serverInfo);
        connectType = json.optInt("CONNECTTYPE", connectType);
        castType = json.optInt("CASTTYPE", castType);
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        // A null string field is left out of the output, because JSONObject.put with a null value
        // removes the key instead of writing it.
        try {
            json.put("DEVICE_ID", deviceId);
            json.put("NAME", deviceName);
            json.put("IP", ipAddress);
            json.put("PORT", port);
            json.put("DEVICETYPE", deviceType);
            json.put("MANUFACTURER", manufacturer);
            json.put("MODEL", deviceModel);
            json.put("RESOLUTION", resolution);
            json.put("SERVERINFO", serverInfo);
            json.put("CONNECTTYPE", connectType);
            json.put("CASTTYPE", castType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String toMessage() {
        return toJsonObject().toString();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setCastType(int castType) {
        this.castType = castType;
    }

    @Override
    public String toString() {
        // Puts the class name directly before the JSON text, giving for example
        // CastRequest{"DEVICE_ID":...}.
        return "CastRequest" + toMessage();
    }
}
