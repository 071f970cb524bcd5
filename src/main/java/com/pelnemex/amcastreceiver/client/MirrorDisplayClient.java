/*
 * Connects out to one sender's websocket on a background pool named after its address, and turns
 * the sender's binary chunks back into whole H.264 frames. The anonymous socketHandler owns the
 * reassembly buffer. Once connected, it stores the connection and starts a ping timer, which send
 * and close then share. Text replies are parsed only for the resolution answer. A close reported
 * by the sender tears the client down and removes it from MirrorDisplayManager, while close itself
 * stops only the timer, the connection and the pool.
 */
package com.pelnemex.amcastreceiver.client;

import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jetty.websocket.WebSocket;

/**
 * Screen mirroring stream of one sender: H.264 frames arrive in chunks (header 00 00 00 00 for a
 * middle chunk, 00 00 00 02 for the last one) and go to ReceiverManager's event listener with the
 * sizes the sender announces; everything else is a text command.
 */
public class MirrorDisplayClient {

    /**
     * Static, so it switches logging of every incoming text message on or off for all clients at
     * once.
     */
    public static boolean debugMode = false;

    private String address;
    private WebSocket.Connection connection;
    private Timer pingTimer;
    /**
     * Counts only bytes actually handed to the connection; messages dropped while not connected
     * are not counted.
     */
    private int bytesSent;
    /**
     * Counts every received binary message in full, including the 4-byte chunk headers and text
     * commands.
     */
    private int bytesReceived;
    private int frameCount;

    public MirrorDisplayClient(final String address, final int port, boolean useH265) {
        this.address = address;
        // Opening runs off the caller's thread. The constructor returns before the socket is
        // connected, so send is ignored until onOpen sets connection.
        ThreadPoolManager.getPool("MirrorSocket" + address).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MirrorSocketClient.open(address, port, socketHandler);
                } catch (Exception e) {
                    WXCastLog.e("MirrorDisplayClient", "connect server error:" + e.getLocalizedMessage());
                    // A failed connect never reaches onOpen or onClose, so the device is removed
                    // here instead.
                    MirrorDisplayManager.getInstance().removeDevice(address);
                }
            }
        });
    }

    private WebSocket socketHandler = new WebSocket.OnBinaryMessage() {

        // Holds the payloads of middle chunks until the last chunk of the frame arrives; reset
        // after each delivered frame.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();

        // Needs at least 4 bytes, so a shorter message is never taken as a chunk and falls through
        // to the text branch.
        private boolean isHeader(byte[] data, int offset, int length, int last) {
            return length >= 4 && data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == last;
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            WXCastLog.d("MirrorDisplayClient", "与服务器相连的webSocket onOpen!");
            MirrorDisplayClient.this.connection = connection;
            // Caps one binary chunk at 512000 bytes and one text message at 100 KiB.
            connection.setMaxBinaryMessageSize(512000);
            connection.setMaxTextMessageSize(100 * 1024);
            // The sender drops a client that has not pinged for 15 s.
            pingTimer = new Timer();
            // Runs at once and then every 3 s.
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    send("PING".getBytes());
                }
            }, 0, 3 * 1000);
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            bytesReceived += length;
            // Example: [00 00 00 00 A B] then [00 00 00 02 C] delivers the frame [A B C]. Any
            // binary message whose fourth byte is neither 0 nor 2 is read as text below.
            if (isHeader(data, offset, length, 0)) {
                frame.write(data, offset + 4, length - 4);
            } else if (isHeader(data, offset, length, 2)) {
                frame.write(data, offset + 4, length - 4);
                byte[] finalBuffer = frame.toByteArray();
                frame.reset();
                // Counted even when no event listener is set to receive the frame.
                frameCount++;
                if (ReceiverManager.getInstance().getEventListener() != null) {
                    ReceiverManager.getInstance().getEventListener().onDataReceived(finalBuffer, address);
                }
            } else {
                String message = new String(data, offset, length);
                if (debugMode) {
                    WXCastLog.d("MirrorDisplayClient", "onMessage:" + message);
                }
                // Example: "cmd-Resolution-Resp:1920_1080" splits into "1920" and "1080" and
                // reports a 1920 by 1080 picture for this address.
                if (message.startsWith("cmd-Resolution-Resp:")) {
                    String[] size = message.substring("cmd-Resolution-Resp:".length()).split("_");
                    if (ReceiverManager.getInstance().getEventListener() != null) {
                        ReceiverManager.getInstance().getEventListener().onSizeChanged(address, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                    }
                }
            }
        }

        @Override
        public void onClose(int code, String message) {
            WXCastLog.d("MirrorDisplayClient", "与服务器相连的webSocket onClose! code:" + code + " message:" + message);
            // Stops the timer first, so no ping is sent on a closed connection; the pool is shut
            // down as well.
            close();
            MirrorDisplayManager.getInstance().removeDevice(address);
            if (ReceiverManager.getInstance().getEventListener() != null) {
                // A null close message is passed on as an empty string.
                ReceiverManager.getInstance().getEventListener().onStateChanged(address, code, message == null ? "" : message);
            }
        }
    };

    public void close() {
        if (pingTimer != null) {
            pingTimer.cancel();
        }
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        // The pool is looked up by the same name used in the constructor.
        ThreadPoolManager.getPool("MirrorSocket" + address).shutdown();
    }

    /**
     * Sent as a binary message, the way the sender reads its commands; ignored until connected.
     */
    public void send(byte[] data) {
        try {
            if (connection != null && connection.isOpen()) {
                connection.sendMessage(data, 0, data.length);
                bytesSent += data.length;
            }
        } catch (IOException e) {
            WXCastLog.e(e, "send() exception : ");
        }
    }

    public int getBytesSent() {
        return bytesSent;
    }

    public int getBytesReceived() {
        return bytesReceived;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
