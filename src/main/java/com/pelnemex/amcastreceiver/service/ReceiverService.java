/*
 * Runs three listeners at once for sender announcements: a UDP socket and a TCP server, each on
 * its own background pool, and a Jetty websocket server started on the calling thread. All three
 * pass the announcement text and the peer's address to onAnnounce. onAnnounce registers the sender
 * with DeviceManager and builds the JSON reply, which goes back on the same channel. No
 * announcement is accepted before start, and a second call to start does nothing.
 */
package com.pelnemex.amcastreceiver.service;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.manager.DeviceManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.DeviceModel;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AMCast 接收服务：a sender announces itself with one line of device JSON (the keys DeviceModel
 * reads) as a UDP datagram, over TCP or in a websocket text message. The receiver answers each with
 * its own line and connects to the sender's channel. The servers listen on the address in the
 * system property common.ip, or on every interface when it is unset.
 */
public class ReceiverService {

    /**
     * True from start on; DeviceManager adds no device before.
     */
    public static boolean running;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily without locking.
     */
    private static class InstanceHolder {
        public static final ReceiverService instance = new ReceiverService();
    }

    public static ReceiverService getInstance() {
        return InstanceHolder.instance;
    }

    private ReceiverService() {
    }

    /**
     * Synchronized together with the running check, so concurrent calls cannot start the listeners
     * twice.
     */
    public synchronized void start(final int udpPort, final int amcastPort, int wsPort) {
        if (running) {
            return;
        }
        running = true;
        ReceiverManager.getInstance().setStarted(true);
        // Read once here; an unset property makes each listener bind to every interface.
        final String host = System.getProperty("common.ip");
        ThreadPoolManager.getPool("ReceiverUdp").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Binding failures end up in the catch below, which stops only the UDP
                    // listener; the TCP and websocket servers still start.
                    DatagramSocket socket = new DatagramSocket(host == null ? new InetSocketAddress(udpPort) : new InetSocketAddress(host, udpPort));
                    byte[] buffer = new byte[4096];
                    // running is checked only after each datagram is handled, so the loop waits in
                    // receive until one arrives.
                    while (running) {
                        // A new packet is made each time because receive shrinks the packet's
                        // length to the last datagram. Reusing one packet would cut later, longer
                        // datagrams short. Datagrams over 4096 bytes are truncated.
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        byte[] answer = onAnnounce(new String(packet.getData(), 0, packet.getLength()), packet.getAddress()).getBytes();
                        // The reply goes to the datagram's source address and port.
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    }
                } catch (IOException e) {
                    WXCastLog.e("ReceiverService", "udp " + udpPort + " error:" + e);
                }
            }
        });
        ThreadPoolManager.getPool("ReceiverTcp").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Backlog 50; a null bind address means every interface.
                    ServerSocket server = new ServerSocket(amcastPort, 50, host == null ? null : InetAddress.getByName(host));
                    while (running) {
                        // Clients are served one at a time, and each socket is closed after its
                        // single line is answered. The 3 s read timeout bounds how long one silent
                        // client holds up the others.
                        try (Socket socket = server.accept()) {
                            socket.setSoTimeout(3000);
                            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
                            // A client that closes without sending a line gets no answer.
                            if (line != null) {
                                OutputStream out = socket.getOutputStream();
                                // The reply is one UTF-8 line ending in a newline, matching how
                                // the request was read.
                                out.write((onAnnounce(line, socket.getInetAddress()) + "\n").getBytes("UTF-8"));
                                out.flush();
                            }
                        } catch (IOException e) {
                            WXCastLog.e("ReceiverService", "tcp client error:" + e);
                        }
                    }
                } catch (IOException e) {
                    WXCastLog.e("ReceiverService", "tcp " + amcastPort + " error:" + e);
                }
            }
        });
        try {
            Server server = new Server(host == null ? new InetSocketAddress(wsPort) : new InetSocketAddress(host, wsPort));
            server.setHandler(new WebSocketHandler() {
                @Override
                public WebSocket doWebSocketConnect(final HttpServletRequest request, String protocol) {
                    return new WebSocket.OnTextMessage() {
                        private Connection connection;

                        @Override
                        public void onOpen(Connection connection) {
                            this.connection = connection;
                        }

                        @Override
                        public void onMessage(String data) {
                            try {
                                // Every text message is treated as an announcement and answered on
                                // the same connection.
                                connection.sendMessage(onAnnounce(data, InetAddress.getByName(request.getRemoteAddr())));
                            } catch (IOException e) {
                                WXCastLog.e("ReceiverService", "websocket error:" + e);
                            }
                        }

                        @Override
                        public void onClose(int code, String message) {
                        }
                    };
                }
            });
            // If Jetty fails to start, the error is only logged. running stays true, so start
            // cannot be retried.
            server.start();
        } catch (Exception e) {
            WXCastLog.e("ReceiverService", "websocket " + wsPort + " error:" + e);
        }
    }

    /**
     * Adds the announcing sender, whose address is the sender's IP when the line names none, and
     * returns this receiver's own line.
     */
    private String onAnnounce(String line, InetAddress sender) {
        WXCastLog.d("ReceiverService", "announce from " + sender.getHostAddress() + ":" + line);
        JSONObject answer = new JSONObject();
        try {
            DeviceModel device = new DeviceModel();
            device.updateFromJson(new JSONObject(line));
            if (TextUtils.isEmpty(device.getIp())) {
                device.setIp(sender.getHostAddress());
            }
            // The sender is added before the answer is built, with no callback.
            DeviceManager.getInstance().addDevice(device, null);
            answer.put("DEVICE_ID", ReceiverManager.getInstance().getDeviceId());
            answer.put("NAME", ReceiverManager.getInstance().getDeviceName());
            answer.put("IP", NetWorkUtil.getIpAddress(ReceiverManager.getInstance().getContext()));
            answer.put("DEVICETYPE", ReceiverManager.getInstance().getDeviceType());
        } catch (JSONException e) {
            WXCastLog.e("ReceiverService", "bad announce:" + line);
        }
        return answer.toString();
    }
}
