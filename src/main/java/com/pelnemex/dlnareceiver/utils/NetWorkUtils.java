package com.pelnemex.dlnareceiver.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetWorkUtils {

    /**
     * Setting for the address the renderer binds to (e.g. -Ddlna.address=127.0.0.1); unset, the
     * LAN address is used.
     */
    public static final String ADDRESS_PROPERTY = "dlna.address";

    /**
     * The first IPv4 address of an interface that is up and not loopback (Wi-Fi or Ethernet), or
     * null when there is none.
     */
    public static String getIpAddress(Context context) {
        String address = System.getProperty(ADDRESS_PROPERTY);
        if (address != null) {
            return address;
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
