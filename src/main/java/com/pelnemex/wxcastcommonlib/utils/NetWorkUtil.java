/*
 * Gets the IP address by passing the Context straight to IpAddressUtil.getIpAddress.
 */
package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;

import com.pelnemex.common.network.IpAddressUtil;

public class NetWorkUtil {

    public static String getIpAddress(Context context) {
        return IpAddressUtil.getIpAddress(context);
    }
}
