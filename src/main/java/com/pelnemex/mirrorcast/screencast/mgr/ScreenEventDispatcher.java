/*
 * Reduces three device representations to a name, IP and type, then forwards one event string to
 * every OnDeviceListener. dispatch() runs synchronously on the caller's thread. The copy-on-write
 * list keeps registration order, and listeners added during a dispatch do not affect it. This
 * class offers no way to remove a listener.
 */
package com.pelnemex.mirrorcast.screencast.mgr;

import com.pelnemex.mirrorcast.CastRequest;
import com.pelnemex.mirrorcast.api.OnDeviceListener;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备事件分发给 OnDeviceListener。device 为通道或镜像客户端（连接、断开）或发现的设备（上线、下线）。
 */
public class ScreenEventDispatcher {
    private final List<OnDeviceListener> listeners = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {
        private static final ScreenEventDispatcher INSTANCE = new ScreenEventDispatcher();
    }

    public static ScreenEventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addListener(OnDeviceListener listener) {
        // Duplicates, judged by equals, are skipped, so a listener registered twice still gets one
        // callback per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(String event, Object device) {
        // When device is null or of another type, listeners still get the event, with null name
        // and IP and type 0.
        String name = null;
        String ip = null;
        int type = 0;
        // Each branch reads the same three values from a different source: a channel socket, a
        // mirror client socket or a discovered request.
        if (device instanceof ChannelSocketServlet.ChannelSocket) {
            ChannelSocketServlet.ChannelSocket socket = (ChannelSocketServlet.ChannelSocket) device;
            name = socket.getDeviceName();
            ip = socket.getIP();
            type = socket.getDeviceType();
        } else if (device instanceof MirrorSocketServlet.ClientSocket) {
            MirrorSocketServlet.ClientSocket socket = (MirrorSocketServlet.ClientSocket) device;
            name = socket.deviceName;
            ip = socket.getClientIp();
            type = socket.deviceType;
        } else if (device instanceof CastRequest) {
            CastRequest request = (CastRequest) device;
            name = request.getDeviceName();
            ip = request.getIpAddress();
            type = request.getDeviceType();
        }
        WXCastLog.d("ScreenEventDispatcher", event + " " + name + " " + ip);
        for (OnDeviceListener listener : listeners) {
            // event must not be null, because switching on a null String throws
            // NullPointerException; an unknown string is logged but reaches no listener.
            switch (event) {
                case "DEVICE_CONNECT":
                    listener.onDeviceConnect(name, ip, type);
                    break;
                case "DEVICE_DISCONNECT":
                    listener.onDeviceDisconnect(name, ip, type);
                    break;
                case "DEVICE_UP":
                    listener.onDeviceUp(name, ip, type);
                    break;
                case "DEVICE_DOWN":
                    listener.onDeviceDown(name, ip, type);
                    break;
                // Ignores the device values extracted above.
                case "ALL_DEVICE_DISCONNECT":
                    listener.onAllDeviceDisconnect();
                    break;
                default:
                    break;
            }
        }
    }
}
