/*
 * Keeps one channel client per remote IP for devices found on the network, skipping this device
 * itself and doing nothing while the receiver service is stopped. addDevice creates and stores the
 * client under the devices lock. It then wraps the caller's callback so that a failed or dropped
 * connection removes the entry before the event is passed on. closeAllDevices and removeDevice
 * disconnect clients and drop them from the same map, which is the state all these methods share.
 */
package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.model.DeviceModel;
import com.pelnemex.amcastreceiver.service.ReceiverService;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备记录
 */
public class DeviceManager {

    private static class InstanceHolder {
        public static final DeviceManager instance = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Keyed by the device IP string; HashMap has no locking of its own, so each method here that
     * changes it takes the map's monitor.
     */
    private Map<String, ChannelSocketClient> devices = new HashMap<>();

    public void addDevice(final DeviceModel device, final ChannelSocketClient.ChannelCallback callback) {
        if (ReceiverService.running == false) {
            WXCastLog.d("AMCastDeviceManager", "服务关闭");
            return;
        }
        WXCastLog.d("AMCastDeviceManager", "addDevice");
        if (device == null) {
            WXCastLog.d("AMCastDeviceManager", "addDevice return"+NetWorkUtil.getIpAddress(ReceiverManager.getInstance().getContext()));
            return;
        }
        // Filters out this device first by ID, then by IP; an entry with an empty IP is dropped
        // too, because the IP is the map key.
        if (!TextUtils.isEmpty(device.getDeviceId()) && device.getDeviceId().equals(ReceiverManager.getInstance().getDeviceId())) {//自己设备
            WXCastLog.d("AMCastDeviceManager", "addDevice return"+NetWorkUtil.getIpAddress(ReceiverManager.getInstance().getContext()));
            return;
        }
        if (TextUtils.isEmpty(device.getIp()) || device.getIp().equals(NetWorkUtil.getIpAddress(ReceiverManager.getInstance().getContext()))) {//自己设备
            WXCastLog.d("AMCastDeviceManager", "addDevice return"+NetWorkUtil.getIpAddress(ReceiverManager.getInstance().getContext()));
            return;
        }
        synchronized (devices) {
            ChannelSocketClient client = null;
            // A device already in the map is left alone: its existing client and callback stay,
            // and the callback passed now is never used.
            if (!devices.containsKey(device.getIp())) {
                // Checked again under the lock so no client is created if the service stopped
                // after the first check.
                if (ReceiverService.running == false) {
                    WXCastLog.d("AMCastDeviceManager", "服务关闭");
                    return;
                }
                client = new ChannelSocketClient(device);
                devices.put(device.getIp(), client);
                // onConnected is forwarded unchanged, while the failure and disconnect paths first
                // remove the IP entry, so a later addDevice for the same IP builds a fresh client.
                client.setCallback(new ChannelSocketClient.ChannelCallback() {
                    @Override
                    public void onConnected(ChannelSocketClient client) {
                        if (callback != null) {
                            callback.onConnected(client);
                        }
                    }

                    @Override
                    public void onConnectFailed() {
                        synchronized (devices) {
                            if (devices.containsKey(device.getIp())) {
                                devices.remove(device.getIp());
                            }
                            if (callback != null) {
                                callback.onConnectFailed();
                            }
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        synchronized (devices) {
                            if (devices.containsKey(device.getIp())) {
                                devices.remove(device.getIp());
                            }
                            if (callback != null) {
                                callback.onDisconnected();
                            }
                        }
                    }
                });
            }
        }
    }


    public void closeAllDevices() {
        Log.d("AMCastDeviceManager", "closeAllDevices");
        synchronized (devices) {
            // Keys are copied first so the disconnect loop does not walk the live key set; the map
            // is cleared in one step after every client has been told to disconnect.
            List<String> removeList = new ArrayList<>();
            for (String key : devices.keySet()) {
                removeList.add(key);
            }

            for (String key : removeList) {
                devices.get(key).disconnect();
            }
            devices.clear();
        }
    }

    public Map<String, ChannelSocketClient> getDevices() {
        return devices;
    }

    /**
     * Disconnects and forgets the client stored for the given IP; an unknown IP does nothing.
     */
    public void removeDevice(String ip) {
        synchronized (devices) {
            if (devices.containsKey(ip)) {
                ChannelSocketClient client = devices.get(ip);
                if (client != null) {
                    client.disconnect();
                }
                devices.remove(ip);
            }
        }

    }

}
