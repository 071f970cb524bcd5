/*
 * Turns wifi broadcasts into BooleanEvent posts on the default EventBus: false when wifi is
 * switched off, and the connected state on each network-state change that carries network info.
 */
package com.pelnemex.mirror.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirror.tv.eventbus.BooleanEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 注释：Wifi状态更改广播
 */

public class WifiChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //动作
        String action=intent.getAction();
        //监听wifi是否打开或关闭
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)){
            // Only WIFI_STATE_DISABLED posts an event; other states, such as enabling, are just
            // logged.
            int wifiState=intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            AppLogger.info("WifiChangeReceiver","wifi change wifiState"+wifiState);
            if(wifiState == WifiManager.WIFI_STATE_DISABLED){
                EventBus.getDefault().post(new BooleanEvent(false));
            }
            // Returning here keeps a wifi-state broadcast from reaching the network-state check
            // below.
            return;
        }
        // 监听wifi连接状态变化
        if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A broadcast without network info posts nothing.
            if (null != parcelableExtra){
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                // Any state other than CONNECTED, such as CONNECTING or DISCONNECTED, counts as
                // not connected.
                boolean isConnected = state==NetworkInfo.State.CONNECTED;
                AppLogger.info("WifiChangeReceiver","wifi change isConnected"+isConnected);
                // Posted on every network state change with whether wifi is now connected.
                EventBus.getDefault().post(new BooleanEvent(isConnected));
            }
        }
    }
}
