/*
 * Describes a device seen on the network: address, port, identity strings, link and device type,
 * message and resolution. It is filled from a map of byte arrays or from a JSON object, both using
 * the same upper-case keys. Each update changes only the fields whose key is present and keeps the
 * rest. linkType and resolution are set only through their setters.
 */
package com.pelnemex.amcastreceiver.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModel {

    private String ip;
    private int port;
    private String deviceId;
    private String device;
    private String manufacturer;
    private String brand;
    private String model;
    private int linkType;
    /**
     * Stays 3 until a DEVICETYPE value or setDeviceType replaces it.
     */
    private int deviceType = 3;

    public int getDeviceType() {
        return deviceType;
    }

    private String msg;

    private String name;

    private String resolution;

    public String getDeviceId() {
        return deviceId;
    }

    public String getIp() {
        return ip;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    /**
     * Bytes become strings with the platform default charset; a key mapped to null is skipped like
     * a missing key.
     */
    public void updateFromMap(Map<String, byte[]> map) {
        if (map.containsKey("IP") && map.get("IP") != null) {
            this.ip = new String(map.get("IP"));
        }
        if (map.containsKey("DEVICE") && map.get("DEVICE") != null) {
            this.device = new String(map.get("DEVICE"));
        }
        if (map.containsKey("MANUFACTURER") && map.get("MANUFACTURER") != null) {
            this.manufacturer = new String(map.get("MANUFACTURER"));
        }
        if (map.containsKey("BRAND") && map.get("BRAND") != null) {
            this.brand = new String(map.get("BRAND"));
        }
        if (map.containsKey("MODEL") && map.get("MODEL") != null) {
            this.model = new String(map.get("MODEL"));
        }
        if (map.containsKey("DEVICE_ID") && map.get("DEVICE_ID") != null) {
            this.deviceId = new String(map.get("DEVICE_ID"));
        }
        // A port that does not parse, such as bytes reading 80a, is logged and the old port is
        // kept; the remaining keys are still read.
        if (map.containsKey("PORT") && map.get("PORT") != null) {
            String p = new String(map.get("PORT"));
            try {
                port = Integer.valueOf(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (map.containsKey("NAME") && map.get("NAME") != null) {
            this.name = new String(map.get("NAME"));
        }

        if (map.containsKey("MSG") && map.get("MSG") != null) {
            this.msg = new String(map.get("MSG"));
        }
        if (map.containsKey("DEVICETYPE") && map.get("DEVICETYPE") != null) {
            String p = new String(map.get("DEVICETYPE"));
            try {
                deviceType = Integer.valueOf(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All reads share one try block, so the first failing key stops the update. For example, PORT
     * holding abc makes getInt throw, leaving NAME, DEVICETYPE and MSG unchanged while IP through
     * DEVICE_ID stay as just read.
     */
    public void updateFromJson(JSONObject jsonObj) {
        try {
            if (jsonObj.has("IP")) {
                ip = jsonObj.getString("IP");
            }
            if (jsonObj.has("DEVICE")) {
                device = jsonObj.getString("DEVICE");
            }
            if (jsonObj.has("MANUFACTURER")) {
                manufacturer = jsonObj.getString("MANUFACTURER");
            }
            if (jsonObj.has("BRAND")) {
                brand = jsonObj.getString("BRAND");
            }
            if (jsonObj.has("MODEL")) {
                model = jsonObj.getString("MODEL");
            }
            if (jsonObj.has("DEVICE_ID")) {
                deviceId = jsonObj.getString("DEVICE_ID");
            }
            if (jsonObj.has("PORT")) {
                port = jsonObj.getInt("PORT");
            }
            if (jsonObj.has("NAME")) {
                name = jsonObj.getString("NAME");
            }
            if (jsonObj.has("DEVICETYPE")) {
                deviceType = jsonObj.getInt("DEVICETYPE");
            }

            // MSG is read last, so any earlier failure leaves it as it was.
            if (jsonObj.has("MSG")) {
                msg = jsonObj.getString("MSG");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Lists the fields for logging; resolution is left out.
     */
    @Override
    public String toString() {
        return "AndroidDeviceModel{" +
                "id='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", device='" + device + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", linkType=" + linkType +
                ", deviceType=" + deviceType +
                ", msg='" + msg + '\'' +
                '}';
    }
}
