/*
 * Runs UDP peer discovery on two threads that share two concurrent maps keyed by IP. A receive
 * thread adds or refreshes peers from incoming JSON datagrams. A timer thread sends this device's
 * description every second and drops peers that have gone silent. start() must come before stop().
 * stop() cancels the timer, closes the socket (which ends the receive loop) and clears both maps
 * without reporting any peer as down. Listener callbacks run on the receive or timer thread, never
 * on the caller's thread.
 */
package com.pelnemex.mirrorcast.discovery;

import com.pelnemex.mirrorcast.CastRequest;
import com.pelnemex.mirrorcast.manager.SettingManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网发现（UDP）。每秒向 sendPort 广播一次本机信息，在 listenPort 上收对端的广播；
 * 对端超过 3.5 秒没有广播即为下线。双方端口互换：发送端 (4486, 14486)，接收端 (14486, 4486)。
 * 报文是一行 UTF-8 JSON（CastRequest.toMessage()），键名与 DeviceModel.updateFromJson 读取的一致，
 * 收到时 IP 取报文的来源地址。广播地址由 SettingManager.getHostAddress() 设置。
 */
public class DeviceDiscovery {
    private static final String TAG = "DeviceDiscovery";
    /**
     * Period in ms for both the announcement and the expiry check.
     */
    private static final long INTERVAL = 1000;
    /**
     * A peer must be silent for more than this to be dropped: last seen at 0 with checks every
     * 1000 ms, it survives the 3000 check and is removed at the 4000 check.
     */
    private static final long TIMEOUT = 3500;

    private final int sendPort;
    private final int listenPort;
    private final CastRequest self;
    private final Listener listener;
    /**
     * A key present here means the peer is currently up; removing it is what decides whether a
     * down event fires.
     */
    private final Map<String, CastRequest> devices = new ConcurrentHashMap<>();
    /**
     * Last receive time in ms per IP; the timer scans only this map for expiry.
     */
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    /**
     * Used for both receiving and sending; null before start() and after stop().
     */
    private DatagramSocket socket;
    private Timer timer;

    public DeviceDiscovery(int sendPort, int listenPort, CastRequest self, Listener listener) {
        this.sendPort = sendPort;
        this.listenPort = listenPort;
        this.self = self;
        this.listener = listener;
    }

    /**
     * The payload of each announcement: the UTF-8 bytes of the request's message text.
     */
    public static byte[] encode(CastRequest request) {
        return request.toMessage().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Parses only the filled range (offset, length) because the receive buffer is reused, then
     * overwrites any IP key with the datagram's source address, so the stored IP comes from the
     * network and not from the payload.
     */
    public static JSONObject decode(DatagramPacket packet) throws JSONException {
        JSONObject json = new JSONObject(new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8));
        json.put("IP", packet.getAddress().getHostAddress());
        return json;
    }

    public synchronized void start() throws IOException {
        String host = SettingManager.getInstance().getHostAddress();
        // With no host configured, datagrams go to the limited broadcast address; otherwise they
        // are sent to that host address.
        final InetAddress target = InetAddress.getByName(host == null ? "255.255.255.255" : host);
        // Created unbound so that address reuse can be enabled before binding; the option is only
        // defined when set before bind.
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        // Binds to all interfaces when no host is set, otherwise only to the host address.
        socket.bind(host == null ? new InetSocketAddress(listenPort) : new InetSocketAddress(host, listenPort));
        // Held in a final local so the thread and the task keep their own reference after stop()
        // nulls the field.
        final DatagramSocket receiveSocket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop(receiveSocket);
            }
        }, TAG).start();
        timer = new Timer(TAG);
        // The first run is immediate (delay 0), then repeats every INTERVAL on the timer's single
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Encoded on every tick, so changes made to self appear in the next announcement.
                byte[] data = encode(self);
                try {
                    receiveSocket.send(new DatagramPacket(data, data.length, target, sendPort));
                } catch (IOException e) {
                    // A failed send is only logged; the expiry check below still runs on this
                    // tick.
                    WXCastLog.d(TAG, "announce fail:" + e);
                }
                long now = System.currentTimeMillis();
                // ConcurrentHashMap iteration tolerates the removals made inside this loop.
                for (Map.Entry<String, Long> entry : lastSeen.entrySet()) {
                    if (now - entry.getValue() > TIMEOUT) {
                        lastSeen.remove(entry.getKey());
                        // Only a removal that finds an entry fires onDeviceDown, so each peer is
                        // reported down once per up period.
                        CastRequest lost = devices.remove(entry.getKey());
                        if (lost != null) {
                            listener.onDeviceDown(lost);
                        }
                    }
                }
            }
        }, 0, INTERVAL);
    }

    /**
     * Runs on its own thread until the socket is closed; the single 4096-byte buffer is reused, so
     * each packet is fully parsed before the next receive.
     */
    private void receiveLoop(DatagramSocket receiveSocket) {
        byte[] buffer = new byte[4096];
        while (!receiveSocket.isClosed()) {
            // A fresh packet on each pass resets the receivable length to the whole buffer.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                receiveSocket.receive(packet);
                CastRequest request = new CastRequest();
                request.fromJson(decode(packet));
                String ip = request.getIpAddress();
                lastSeen.put(ip, System.currentTimeMillis());
                // put returns null only for an IP not currently stored, so onDeviceUp fires on
                // first sight or after an expiry; repeat packets just replace the stored request
                // and refresh the time.
                if (devices.put(ip, request) == null) {
                    listener.onDeviceUp(request);
                }
            } catch (JSONException e) {
                // A malformed packet is skipped and the loop keeps listening.
                WXCastLog.d(TAG, "bad packet:" + e);
            } catch (IOException e) {
                // Closing the socket in stop() lands here; the isClosed check then ends the loop.
                WXCastLog.d(TAG, "receive end:" + e);
            }
        }
    }

    /**
     * Peers are cleared silently, with no onDeviceDown; nulling the fields makes a second call do
     * nothing more than clear the empty maps.
     */
    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
        devices.clear();
        lastSeen.clear();
    }

    public List<CastRequest> getDevices() {
        // Returns a snapshot copy; later ups and downs do not change the returned list.
        return new ArrayList<>(devices.values());
    }

    public interface Listener {
        void onDeviceUp(CastRequest device);

        void onDeviceDown(CastRequest device);
    }
}
