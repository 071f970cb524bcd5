/*
 * Derives a repeatable UPnP UDN from device and network identity plus a name.
 */
package com.pelnemex.dlnasdk.util;

import android.os.Build;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import com.pelnemex.dlnasdk.application.AppNetworkState;

import org.jupnp.model.types.UDN;

public class UdnFactory {
    public static UDN createUdn(String name) {
        StringBuilder host = new StringBuilder();
        Log.d("UpnpUtil", "host:" + AppNetworkState.getInstance().getHostName() + " ip:" + AppNetworkState.getInstance().getIpAddress());
        if (AppNetworkState.getInstance().getHostName() != null && AppNetworkState.getInstance().getIpAddress() != null) {
            host.append(AppNetworkState.getInstance().getHostName());
            host.append(AppNetworkState.getInstance().getIpAddress());
        }
        host.append(Build.MODEL).append(Build.MANUFACTURER);
        try {
            // The MD5 input is the host name plus the IP, added only when both are known, followed
            // by model and manufacturer, so a new IP gives a new UDN. The high 64 bits come from
            // the negated 128-bit digest. The low 64 bits are name.hashCode() sign-extended, so
            // two names on one device differ only there.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(host.toString().getBytes());
            // A null name throws inside the try and is rethrown wrapped in a RuntimeException.
            UUID delegate = new UUID(new BigInteger(-1, bytes).longValue(), name.hashCode());
            return new UDN(delegate);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
