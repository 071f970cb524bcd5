/*
 * Tracks mirroring connections per sender IP in three concurrent maps holding display clients,
 * audio clients and mirror socket clients. addMirrorDevice replaces any existing session for an IP
 * with a new display client and, when audio is on, an audio client on the same port. addReceiver
 * stores a mirror socket client separately. removeDevice and clearAll close the clients and drop
 * them from all three maps, so an IP is torn down as a whole.
 */
package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.client.AudioSocketClient;
import com.pelnemex.amcastreceiver.client.MirrorDisplayClient;
import com.pelnemex.amcastreceiver.client.MirrorSocketClient;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备投屏对象
 */
public class MirrorDisplayManager {

    private static class InstanceHolder {
        public static final MirrorDisplayManager instance = new MirrorDisplayManager();
    }

    public static MirrorDisplayManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Read only when a device is added, so changing it affects the next session and not a running
     * one.
     */
    public boolean audioEnabled = true;//是否播放音频

    private Map<String, MirrorDisplayClient> deviceMap;

    private Map<String, AudioSocketClient> audioMap;

    private Map<String, MirrorSocketClient> receiverMap;

    public MirrorDisplayManager() {
        deviceMap = new ConcurrentHashMap<String, MirrorDisplayClient>();
        audioMap = new ConcurrentHashMap<String, AudioSocketClient>();
        receiverMap = new ConcurrentHashMap<String, MirrorSocketClient>();
    }

    /**
     * A second call for the same IP puts a new client under that key without closing the earlier
     * one.
     */
    public void addReceiver(String ip, int port) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        if (receiverMap == null) {
            receiverMap = new ConcurrentHashMap<String, MirrorSocketClient>();
        }
        MirrorSocketClient mirror = new MirrorSocketClient(ip, port);
        receiverMap.put(ip, mirror);
    }


    public void addMirrorDevice(String ip, int port, boolean useH265) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        WXCastLog.d("MirrorDisplayManager", "添加投屏设备 IP：" + ip);
        if (deviceMap == null) {
            deviceMap = new ConcurrentHashMap<String, MirrorDisplayClient>();
        }
        if (audioMap == null) {
            audioMap = new ConcurrentHashMap<String, AudioSocketClient>();
        }
        //已包含 重新连接
        if (deviceMap.containsKey(ip)) {
            WXCastLog.d("MirrorDisplayManager", "已包含投屏设备 IP：" + ip);
            // removeDevice also closes and drops this IP's mirror socket client, which this method
            // does not recreate.
            removeDevice(ip);
        }
        MirrorDisplayClient mirror = new MirrorDisplayClient(ip, port, useH265);
        deviceMap.put(ip, mirror);
        // Audio uses the same port as video; with audio off, no audio client is made for this IP.
        if (audioEnabled) {
            AudioSocketClient media = new AudioSocketClient(ip, port);
            audioMap.put(ip, media);
        }
    }

    /**
     * Each client is closed before its map is cleared, in order display, audio, then mirror
     * sockets.
     */
    public void clearAll() {
        for (Map.Entry<String, MirrorDisplayClient> entry : deviceMap.entrySet()) {
            entry.getValue().close();
        }
        deviceMap.clear();

        for (Map.Entry<String, AudioSocketClient> entry : audioMap.entrySet()) {
            entry.getValue().close();
        }
        audioMap.clear();

        for (Map.Entry<String, MirrorSocketClient> entry : receiverMap.entrySet()) {
            entry.getValue().close();
        }
        receiverMap.clear();
    }

    public Map<String, AudioSocketClient> getAudioClients() {
        return audioMap;
    }

    public Map<String, MirrorSocketClient> getReceivers() {
        return receiverMap;
    }

    public Map<String, MirrorDisplayClient> getDeviceMap() {
        return deviceMap;
    }

    /**
     * Each map is checked on its own, so an IP present in only some maps is still removed from all
     * of them; an empty IP does nothing.
     */
    public void removeDevice(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        if (deviceMap.get(ip) != null) {
            deviceMap.get(ip).close();
        }
        deviceMap.remove(ip);

        if (audioMap.get(ip) != null) {
            audioMap.get(ip).close();
        }
        audioMap.remove(ip);

        if (receiverMap.get(ip) != null) {
            receiverMap.get(ip).close();
        }
        receiverMap.remove(ip);
    }
}
