package com.pelnemex.airplayreceiver.utils;

import android.content.Context;

import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * The device's MAC address and the address its Bonjour records are published on.
 */
public class AirplayUtils {

    private AirplayUtils() {
    }

    private static class Instance {
        public static final AirplayUtils INSTANCE = new AirplayUtils();
    }

    public static AirplayUtils getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The Wi-Fi interface's MAC address, else the first other hardware address, as
     * "AA:BB:CC:DD:EE:FF". Empty when none can be read.
     */
    public String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            NetworkInterface wifi = NetworkInterface.getByName("wlan0");
            if (wifi != null) {
                interfaces.add(0, wifi);
            }
            for (NetworkInterface networkInterface : interfaces) {
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return builder.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The address the Bonjour records are published on: the device's IP (the common.ip setting
     * when set).
     */
    public static String getIpAddress(Context context) {
        return NetWorkUtil.getIpAddress(context);
    }
}
