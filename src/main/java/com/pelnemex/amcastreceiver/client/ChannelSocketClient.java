/*
 * Keeps a control channel open to one sender device and turns its messages into cast events for
 * the receiver. The constructor checks the device address and then, on a thread pool keyed by the
 * device IP, opens a Jetty WebSocket and waits up to three seconds for it. The handler then runs
 * the rest. On open it stores the connection and registers this client in DeviceManager. An
 * incoming "1" is echoed as a heartbeat and checked by a one-second timer, while JSON messages
 * with an "Action" start mirror or camera casts or pass on custom text. Close, failure and
 * disconnect() undo the registration, stop the timer and shut down the per-IP pool, with
 * connectState and abandoned tracking how far the connection got.
 */
package com.pelnemex.amcastreceiver.client;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.manager.DataChangeNotifier;
import com.pelnemex.amcastreceiver.manager.DeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.DeviceModel;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSocketClient {

    /**
     * Null until onOpen stores it; sendMessage and isConnected rely on it being set and open.
     */
    private WebSocket.Connection connection;
    private DeviceModel device;
    private ChannelCallback callback;
    /**
     * Created lazily by startHeartbeat. stopHeartbeat cancels it and sets it to null, so a later
     * start builds a fresh Timer.
     */
    Timer heartbeatTimer;

    /**
     * 0 while the connect thread runs, 1 after onOpen, and 2 after a failed connect or onClose;
     * disconnect() reads it to decide whether the connection is abandoned.
     */
    private int connectState;

    /**
     * Set true only when disconnect() runs while connectState is still 0; onOpen, onMessage and
     * the timer then call disconnect() instead of doing their work.
     */
    private boolean abandoned;

    public boolean heartbeatAlive = true;

    private long lastHeartbeat;

    private WebSocket socketHandler = new WebSocket.OnTextMessage() {

        @Override
        public void onOpen(WebSocket.Connection connection) {
            WXCastLog.d("AndChannelSocketClient", "与服务器相连的webSocket onOpen!");
            // For link type 2 the event listener gets the device IP and its message, with an empty
            // string in place of a null message, as soon as the socket opens.
            if (getDevice().getLinkType() == 2) {
                WXCastLog.d("AndChannelSocketClient", "getLinkType() == 2");
                if (ReceiverManager.getInstance().getEventListener() != null) {
                    WXCastLog.d("AndChannelSocketClient", "onPrepareCast");
                    ReceiverManager.getInstance().getEventListener().onDeviceEvent(getDevice().getIp(), getDevice().getMsg() == null ? "" : getDevice().getMsg());
                }
            }
            ChannelSocketClient.this.connection = connection;
            ChannelSocketClient.this.connection.setMaxBinaryMessageSize(512000);
            ChannelSocketClient.this.connection.setMaxTextMessageSize(100 * 1024);
            // The state is set to 1 before the abandoned check, so the disconnect() below resets
            // abandoned to false and closes the connection just stored.
            connectState = 1;
            if (abandoned) {
                disconnect();
                return;
            }
            DataChangeNotifier.getInstance().notifyDataChanged("DEVICE_UP", ChannelSocketClient.this);
            if (callback != null) {
                callback.onConnected(ChannelSocketClient.this);
            }
            // An existing entry for the same IP is kept, so only the first client for an address
            // is registered.
            if (!DeviceManager.getInstance().getDevices().containsKey(device.getIp())) {
                DeviceManager.getInstance().getDevices().put(device.getIp(), ChannelSocketClient.this);
            }
        }

        @Override
        public void onMessage(String message) {
            if (abandoned) {
                disconnect();
                return;
            }

            // The timestamp is written before startHeartbeat, so the timer's first tick, which
            // runs at once, sees a delay near zero rather than time since 0.
            if ("1".equals(message)) {
                lastHeartbeat = System.currentTimeMillis();
                heartbeatAlive = true;
                if (firstHeartbeat) {
                    firstHeartbeat = false;
                    startHeartbeat();
                }
                sendMessage("1");
                return;
            }
            JSONObject json;

            Log.d("AndChannelSocketClient", "client onMessage:" + message);

            try {
                json = new JSONObject(message);
                // Messages without an Action are ignored; any JSONException, including one from a
                // missing IP or Port below, is printed and the message dropped without a reply.
                if(!json.has("Action")){
                    return;
                }
                String actionName = json.getString("Action");
                String msg ="";

                switch (actionName) {
                    case "StartCast":
                        WXCastLog.d("StartCast", json.toString());

                        // Only one mirror at a time unless multi-projection is on. For example,
                        // with one device already in the mirror map and the feature off, the
                        // sender gets {"Action":"StartCastError"} and nothing is added.
                        if(!MirrorDisplayManager.getInstance().getDeviceMap().isEmpty()
                                &&!ReceiverManager.getInstance().isMultiProjectionEnabled() ) {
                            JSONObject obj = new JSONObject();
                            obj.put("Action", "StartCastError");
                            sendMessage(obj.toString());
                            return;
                        }
                        String ip = json.getString("IP");
                        int port = json.getInt("Port");
                        if(json.has("Msg")){
                            msg = json.getString("Msg");
                        }
                        boolean useH265 = false;
                        // UseH265 is optional; if it is missing or not a boolean, the exception is
                        // swallowed and false is kept.
                        try {
                            useH265 = json.getBoolean("UseH265");
                        } catch (Exception e) {
                        }
                        MirrorDisplayManager.getInstance().addMirrorDevice(ip, port, useH265);

                        if (ReceiverManager.getInstance().getEventListener() != null) {
                            WXCastLog.d("StartCast", "onPrepareCast");
                            ReceiverManager.getInstance().getEventListener().onDeviceEvent(ip, msg);
                        }
                        if (ReceiverManager.getInstance().getConnectionCallback() != null) {
                            ReceiverManager.getInstance().getConnectionCallback().onCastStart();
                        }
                        break;
                    // Camera casts use the same single-cast guard but register through
                    // addReceiver, and they skip the event listener notice.
                    case "StartCameraCast":
                        Log.e("StartCameraCast", "StartCameraCast");

                        if(!MirrorDisplayManager.getInstance().getDeviceMap().isEmpty()
                                &&!ReceiverManager.getInstance().isMultiProjectionEnabled() ) {
                            JSONObject obj = new JSONObject();
                            obj.put("Action", "StartCastError");
                            sendMessage(obj.toString());
                            return;
                        }

                        ip = json.getString("IP");
                        port = json.getInt("Port");
                        MirrorDisplayManager.getInstance().addReceiver(ip, port);

                        if (ReceiverManager.getInstance().getConnectionCallback() != null) {
                            ReceiverManager.getInstance().getConnectionCallback().onCastStart();
                        }
                        break;
                    case "SendCustomMsg":
                        // IP is required; CustomMsg is optional and defaults to the empty string.
                        ip = json.getString("IP");
                        if(json.has("CustomMsg")){
                            msg = json.getString("CustomMsg");
                        }
                        if (ReceiverManager.getInstance().getEventListener() != null) {
                            ReceiverManager.getInstance().getEventListener().onReceiveCustomMsg(ip,msg);
                        }
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        @Override
        public void onClose(int code, String message) {
            // Teardown order: mark closed, tell the callback, broadcast DEVICE_DOWN, unregister,
            // then stop the heartbeat and the per-IP pool.
            connectState = 2;
            if (callback != null) {
                callback.onDisconnected();
            }
            DataChangeNotifier.getInstance().notifyDataChanged("DEVICE_DOWN", ChannelSocketClient.this);
            DeviceManager.getInstance().getDevices().remove(device.getIp());
            stopHeartbeat();
            ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();
            // If a mirror for this IP is still in the display map, the device is handed back to
            // DeviceManager.addDevice with a null callback.
            if (MirrorDisplayManager.getInstance().getDeviceMap().containsKey(device.getIp())) {
                DeviceManager.getInstance().addDevice(device, null);
            }
            WXCastLog.d("AndChannelSocketClient", "与服务器相连的webSocket onClose! " + "code:" + code + " message:" + message + " ip:" + device.getIp());

        }
    };

    /**
     * The task runs every 1000 ms starting immediately. With the last heartbeat at t=0, a tick at
     * t=16000 gives a delay of 16000 > 15000, which clears heartbeatAlive. It disconnects only
     * when the IP is in neither the mirror device map nor the receivers map, so during an active
     * cast the check just repeats each second.
     */
    private void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (abandoned) {
                        disconnect();
                        return;
                    }
                    heartbeatDelay = System.currentTimeMillis() - lastHeartbeat;
                    if (heartbeatDelay > 15000) {
                        WXCastLog.d("AndChannelSocketClient", "heartBeat TIMEOUT" + System.currentTimeMillis());
                        heartbeatAlive = false;
                        if(!MirrorDisplayManager.getInstance().getDeviceMap().containsKey(device.getIp())&&
                                !MirrorDisplayManager.getInstance().getReceivers().containsKey(device.getIp())) {
                            disconnect();
                        }
                    }
                }
            }, 0, 1000);

        }
    }

    /**
     * Makes only the first "1" received start the timer.
     */
    private boolean firstHeartbeat = true;

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Gap in milliseconds measured by the timer thread on its latest tick.
     */
    long heartbeatDelay = 0;

    /**
     * onConnectFailed comes from the connect thread's error paths; onDisconnected comes from both
     * onClose and disconnect().
     */
    public interface ChannelCallback {
        void onConnectFailed();

        void onDisconnected();

        void onConnected(ChannelSocketClient client);
    }

    /**
     * Returns "" for null or empty input and also when encoding throws; otherwise it returns the
     * form-encoded UTF-8 text used as the Key query value.
     */
    public static String urlEncode(String source) {
        if (source == null || source.equals("")) {
            Log.d("AndChannelSocketClient", "toURLEncoded error:" + source);
            return "";
        }
        String encoder = "";
        try {
            encoder = URLEncoder.encode(new String(source.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            Log.d("AndChannelSocketClient", "toURLEncoded error:" + source, e);
        }
        return encoder;
    }

    /**
     * Connects only when the IP is non-empty, the port is neither 0 nor 20001, and the IP differs
     * from this device's own address; otherwise it just logs.
     */
    public ChannelSocketClient(final DeviceModel device) {
        this.device = device;
        if (!TextUtils.isEmpty(device.getIp()) && this.device.getPort() != 0 && this.device.getPort() != 20001 &&
                !this.device.getIp().equals(NetWorkUtil.getIpAddress(ReceiverManager.getInstance().getContext()))) {
            ThreadPoolManager.getPool("AndroidChannelSocket" + this.device.getIp()).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectState = 0;
                        WXCastLog.d("AndChannelSocketClient", "开启连接线程");
                        // The Key query carries URL-encoded JSON describing this receiver (name,
                        // cast type 1, link type, version, type and ID).
                        String linkedHost = "ws://" + device.getIp() + ":" + device.getPort() + "/channel.do?pkg=com.pelnemex.mirror&module=mirror&Key=";
                        JSONObject params = new JSONObject();
                        params.put("deviceName", ReceiverManager.getInstance().getDeviceName());
                        params.put("castType", 1);
                        params.put("linkType", device.getLinkType());
                        params.put("version", ReceiverManager.getInstance().getVersionCode());
                        params.put("deviceType", ReceiverManager.getInstance().getDeviceType());
                        params.put("DEVICE_ID", ReceiverManager.getInstance().getDeviceId());
                        linkedHost = linkedHost + urlEncode(params.toString());
                        // Shares MirrorSocketClient's static factory rather than creating one per
                        // channel.
                        WebSocketClientFactory factory = MirrorSocketClient.factory;
                        factory.start();
                        WebSocketClient client = factory.newWebSocketClient();
                        client.setOrigin(linkedHost);
                        client.setProtocol("ApowerMirror");
                        client.setMaxBinaryMessageSize(512000);
                        client.setMaxTextMessageSize(100 * 1024);
                        // Idle limit of 30 minutes (1,800,000 ms).
                        client.setMaxIdleTime(30 * 60 * 1000);
                        WXCastLog.d("AndChannelSocketClient", "开始连接channel!");
                        // A handshake that does not finish within 3 seconds throws
                        // TimeoutException, which is handled by the catch below like any other
                        // connect failure.
                        client.open(new URI(linkedHost), socketHandler).get(3, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        connectState = 2;
                        DeviceManager.getInstance().getDevices().remove(device.getIp());
                        WXCastLog.e("AndChannelSocketClient", e.toString());
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                        ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();
                    } catch (Error error) {
                        connectState = 2;
                        DeviceManager.getInstance().getDevices().remove(device.getIp());
                        WXCastLog.e("AndChannelSocketClient", error.toString());
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                        ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();
                    }
                }
            });
        } else {
            WXCastLog.d("AndChannelSocketClient", "currentIp " + NetWorkUtil.getIpAddress(ReceiverManager.getInstance().getContext()));
            if (callback != null) {
                callback.onConnectFailed();
            }
            WXCastLog.d("AndChannelSocketClient", "参数异常");
        }
    }

    public void setCallback(ChannelCallback callback) {
        this.callback = callback;
    }

    public DeviceModel getDevice() {
        return device;
    }

    /**
     * Calling this before onOpen marks the connection abandoned, so a handshake that completes
     * later closes itself. After onOpen, abandoned is cleared and the live connection is closed
     * here.
     */
    public void disconnect() {
        abandoned = connectState == 0;
        stopHeartbeat();
        DeviceManager.getInstance().getDevices().remove(device.getIp());
        if (connection != null && connection.isOpen()) {
            connection.close();
        }

        if (callback != null) {
            callback.onDisconnected();
        }
        ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();
    }

    public boolean isConnected() {
        if (connection == null) return false;
        return connection.isOpen();
    }

    /**
     * msg must be non-null. Heartbeats are not logged, and messages are dropped silently when the
     * connection is not open; IOExceptions are only logged.
     */
    public void sendMessage(String msg) {
        if(!msg.equals("1")) {
            WXCastLog.d("AndChannelSocketClient", " sendMsg:" + msg);
        }
        if (connection != null  && isConnected() ) {
            try {
                connection.sendMessage(msg);
            } catch (IOException e) {
                Log.d("AndChannelSocketClient", "IOException:" + e.toString());
                e.printStackTrace();
            }
        }
    }

}
