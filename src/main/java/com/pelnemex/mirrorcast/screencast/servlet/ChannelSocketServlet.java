/*
 * WebSocket servlet for the control channel, keeping at most one ChannelSocket per remote IP in a
 * shared static map. On connect, the Key query parameter supplies device details. On open, the
 * socket registers itself, closes any older socket from the same IP, starts its heartbeat timer
 * and dispatches DEVICE_CONNECT. Text other than heartbeats goes to ChannelMsgProcess. On close
 * the socket leaves the map and DEVICE_DISCONNECT is dispatched; a heartbeat timeout removes and
 * closes it. Static helpers send to one client or to all, and build the Action JSON replies.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.text.TextUtils;

import com.pelnemex.mirrorcast.screencast.mgr.ScreenEventDispatcher;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgProcess;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制通道：每个 IP 一个连接，文本 JSON 消息交给 ChannelMsgProcess。
 * 心跳：每 3 秒发 "1"，客户端回 "1"；15 秒没有回应则断开。
 */
public class ChannelSocketServlet extends WebSocketServlet {
    private static final String TAG = "ChannelSocketServlet";
    /**
     * Keyed by remote IP and used from both Jetty threads and heartbeat timer threads, hence the
     * concurrent map.
     */
    private static Map<String, ChannelSocket> clients = new ConcurrentHashMap<>();

    public static Map<String, ChannelSocket> getClients() {
        return clients;
    }

    public static void sendMessage(String msg) {
        for (ChannelSocket socket : clients.values()) {
            socket.sendMessage(msg);
        }
    }

    public static void sendMessage(String ip, String msg) {
        ChannelSocket socket = clients.get(ip);
        if (socket != null) {
            socket.sendMessage(msg);
        }
    }

    /**
     * The two-argument remove deletes the entry only while it still maps to this socket, so a
     * newer connection from the same IP stays registered.
     */
    public static void removeClient(ChannelSocket socket) {
        clients.remove(socket.getIP(), socket);
        socket.close();
    }

    public static void closeClientByIP(String ip) {
        ChannelSocket socket = clients.get(ip);
        if (socket != null) {
            removeClient(socket);
        }
    }

    public static String getRefuseAuthorizationJson() {
        return buildAction("RefuseAuthorization").toString();
    }

    public static String getVncConnectErrorJson() {
        return buildAction("VncConnectError").toString();
    }

    /**
     * 发给客户端的自定义消息，IP 为本机地址。
     */
    public static String getCustomMsgJson(String msg) {
        JSONObject json = buildAction("SendCustomMsg");
        try {
            json.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            json.put("CustomMsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static JSONObject buildAction(String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        // Only the JSONObject constructor can throw here, so malformed Key leaves every field at
        // its default; missing fields give deviceName "", deviceType 3 and castType 0. The socket
        // is accepted either way.
        ChannelSocket socket = new ChannelSocket(request.getRemoteAddr());
        String key = request.getParameter("Key");
        if (!TextUtils.isEmpty(key)) {
            try {
                JSONObject json = new JSONObject(key);
                socket.deviceName = json.optString("deviceName");
                socket.deviceType = json.optInt("deviceType", 3);
                socket.castType = json.optInt("castType");
                // version stays null when the key is absent, so callers can tell an absent version
                // from 0.
                socket.version = json.has("version") ? json.optInt("version") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return socket;
    }

    public class ChannelSocket implements WebSocket.OnTextMessage {
        private final String ip;
        private String deviceName = "";
        private int deviceType = 3;
        private int castType;
        private Integer version;
        private WebSocket.Connection connection;
        private Timer heartBeatTimer;
        private long lastHeartBeat;

        ChannelSocket(String ip) {
            this.ip = ip;
        }

        public String getIP() {
            return ip;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public int getCastType() {
            return castType;
        }

        public Integer getVersion() {
            return version;
        }

        public void sendMessage(String msg) {
            // The local copy makes the null check, the open check and the send all use the same
            // connection.
            WebSocket.Connection connection = this.connection;
            if (connection != null && connection.isOpen()) {
                try {
                    connection.sendMessage(msg);
                } catch (IOException e) {
                    WXCastLog.e(e, "ChannelSocket sendMessage exception");
                }
            }
        }

        void close() {
            cancelHeartBeat();
            if (connection != null && connection.isOpen()) {
                connection.close();
            }
        }

        @Override
        public void onOpen(Connection connection) {
            WXCastLog.d(TAG, "onOpen ip:" + ip);
            this.connection = connection;
            connection.setMaxTextMessageSize(100 * 1024);
            connection.setMaxIdleTime(30 * 60 * 1000);
            // A second socket from the same IP replaces the first, which is closed here; the old
            // socket's onClose then removes nothing, because the entry no longer maps to it.
            ChannelSocket old = clients.put(ip, this);
            if (old != null) {
                old.close();
            }
            // Set before the timer starts, so the first check measures from the moment the socket
            // opened.
            lastHeartBeat = System.currentTimeMillis();
            heartBeatTimer = new Timer();
            // The first run is after 3 s, then every 3 s. If a client's last "1" came at 0 s, it
            // still gets pings at 3 to 15 s and is removed at the check near 18 s, because a gap
            // of exactly 15 000 ms is not over the limit.
            heartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastHeartBeat > 15 * 1000) {
                        WXCastLog.d(TAG, ip + " heartBeat TIMEOUT");
                        removeClient(ChannelSocket.this);
                        return;
                    }
                    sendMessage("1");
                }
            }, 3000, 3000);
            // Dispatched only after the socket is in the map, so handlers can already reach it
            // through getClients.
            ScreenEventDispatcher.getInstance().dispatch("DEVICE_CONNECT", this);
        }

        @Override
        public void onMessage(String data) {
            // A "1" reply only refreshes the heartbeat time and never reaches ChannelMsgProcess.
            if ("1".equals(data)) {
                lastHeartBeat = System.currentTimeMillis();
                return;
            }
            ChannelMsgProcess.processMessage(this, data);
        }

        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d(TAG, "onClose ip:" + ip + " code:" + closeCode);
            cancelHeartBeat();
            clients.remove(ip, this);
            ScreenEventDispatcher.getInstance().dispatch("DEVICE_DISCONNECT", this);
        }

        /**
         * A cancelled Timer can't be scheduled again, so the field is cleared; onOpen creates a
         * fresh one.
         */
        private void cancelHeartBeat() {
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
        }
    }
}
