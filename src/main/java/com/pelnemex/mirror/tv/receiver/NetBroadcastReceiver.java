/*
 * Checks connectivity afresh on each network change broadcast, logs the result and passes it to
 * ConnectionStateObservable's enabled state.
 */
package com.pelnemex.mirror.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.common.network.IpAddressUtil;

/**
 * 注释：网络连接状态更改广播，写入ConnectionStateObservable
 */

public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read; IpAddressUtil is asked for the state each time.
        boolean isConnected = IpAddressUtil.isConnected(context);
        AppLogger.info("NetBroadcastReceiver", "net change isConnected" + isConnected);
        ConnectionStateObservable.getInstance().setEnabled(isConnected);
    }
}
