/*
 * Holds one device's identity and network details and converts them to and from a string map and a
 * JSONObject. Both formats use the same upper-case keys, so toMap or toJson output can be fed back
 * to the matching parseModel. linkType is only set through its setter and shown by toString; none
 * of the conversions write or read it. deviceType starts at 3 when no value is parsed or set.
 */
package com.pelnemex.mirror.tv.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModel {
    private String id;
    private String name;
    private String ip;
    private int port;
    private String device;
    private String manufacturer;
    private String brand;
    private String model;
    private int linkType;
    private int deviceType  = 3;

    public String getBrand() {
        return this.brand;
    }

    public String getDevice() {
        return this.device;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getId() {
        return this.id;
    }

    public String getIp() {
        return this.ip;
    }

    public int getLinkType() {
        return this.linkType;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getModel() {
        return this.model;
    }

    public String getName() {
        return this.name;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Only keys present in the map overwrite fields; absent keys keep the current values. A key
     * mapped to null makes new String throw NullPointerException, which stops parsing of the keys
     * after it.
     */
    public void parseModel(Map<String, String> map) {
        if (map.containsKey("IP")) {
            ip = new String(map.get("IP"));
        }

        if (map.containsKey("DEVICE")) {
            device = new String(map.get("DEVICE"));
        }

        if (map.containsKey("MANUFACTURER")) {
            manufacturer = new String(map.get("MANUFACTURER"));
        }

        if (map.containsKey("BRAND")) {
            brand = new String(map.get("BRAND"));
        }

        if (map.containsKey("MODEL")) {
            model = new String(map.get("MODEL"));
        }

        if (map.containsKey("DEVICE_ID")) {
            id = new String(map.get("DEVICE_ID"));
        }

        if (map.containsKey("PORT")) {
            String portText = new String(map.get("PORT"));
            // A non-numeric port such as "80a" throws NumberFormatException, which is caught here,
            // so port keeps its old value and the remaining keys are still read; "8080" gives
            // 8080.
            try {
                port = Integer.valueOf(portText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (map.containsKey("NAME")) {
            name = new String(map.get("NAME"));
        }

        if (map.containsKey("DEVICETYPE")) {
            String deviceTypeText = new String(map.get("DEVICETYPE"));
            // As with PORT, unparsable text leaves deviceType at its previous value, 3 by default.
            try {
                deviceType = Integer.valueOf(deviceTypeText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * On JSONException the partly filled object is returned, never null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("DEVICE_ID", this.id);
            json.put("NAME", this.name);
            json.put("IP", this.ip);
            json.put("PORT", this.port);
            json.put("DEVICE", this.device);
            json.put("MANUFACTURER", this.manufacturer);
            json.put("BRAND", this.brand);
            json.put("MODEL", this.model);
            json.put("DEVICETYPE", this.deviceType);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public Map<String, String> toMap() {
        // Null fields are stored as null values; port and deviceType are always written as decimal
        // text, so port 0 becomes "0".
        Map<String, String> map = new HashMap();
        map.put("DEVICE_ID", this.id);
        map.put("NAME", this.name);
        map.put("IP", this.ip);
        map.put("PORT", Integer.toString(port));
        map.put("DEVICE", this.device);
        map.put("MANUFACTURER", this.manufacturer);
        map.put("BRAND", this.brand);
        map.put("MODEL", this.model);
        map.put("DEVICETYPE", Integer.toString(this.deviceType));
        return map;
    }

    public String toString() {
        return "DeviceModel{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", ip='" + this.ip + '\'' + ", port=" + this.port + ", device='" + this.device + '\'' + ", manufacturer='" + this.manufacturer + '\'' + ", brand='" + this.brand + '\'' + ", model='" + this.model + '\'' + ", linkType=" + this.linkType  + ", deviceType=" + this.deviceType + '}';
    }

    /**
     * One try covers every key, so a JSONException stops parsing at that key: with PORT set to
     * "abc", getInt throws and NAME and DEVICETYPE keep their old values, while the fields read
     * before PORT are already updated.
     */
    public void parseModel(JSONObject jsonModel) {
        try {
            if(jsonModel.has("IP")) {
                ip = jsonModel.getString("IP");
            }

            if(jsonModel.has("DEVICE")) {
                device = jsonModel.getString("DEVICE");
            }

            if(jsonModel.has("MANUFACTURER")) {
                manufacturer = jsonModel.getString("MANUFACTURER");
            }

            if(jsonModel.has("BRAND")) {
                brand = jsonModel.getString("BRAND");
            }

            if(jsonModel.has("MODEL")) {
                model = jsonModel.getString("MODEL");
            }

            if(jsonModel.has("DEVICE_ID")) {
                id = jsonModel.getString("DEVICE_ID");
            }

            if(jsonModel.has("PORT")) {
                port = jsonModel.getInt("PORT");
            }

            if(jsonModel.has("NAME")) {
                name = jsonModel.getString("NAME");
            }

            if(jsonModel.has("DEVICETYPE")) {
                deviceType = jsonModel.getInt("DEVICETYPE");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
