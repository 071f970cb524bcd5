/*
 * Opens a Jetty websocket to the local MirrorWebService port from a chosen source address and
 * queues every incoming frame so the test thread can wait for it. The constructor blocks up to 5
 * seconds for the handshake. nextText and nextBinary then take frames off the one queue in arrival
 * order and drop the ones that don't match. close shuts the connection and then the client
 * factory.
 */
package com.pelnemex.mirrorcast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

/**
 * Jetty 8 websocket client on loopback for the tests, playing the phone or PC side. Text and binary
 * frames both land in messages (binary as byte[]).
 */
public class WsTestClient implements WebSocket.OnTextMessage, WebSocket.OnBinaryMessage {
    /**
     * Text frames arrive as String and binary frames as a copied byte[]. Both readers consume this
     * one queue, so a frame skipped by one reader is gone for the other.
     */
    final BlockingQueue<Object> messages = new LinkedBlockingQueue<>();
    /**
     * Counted down once, by onClose.
     */
    final CountDownLatch closed = new CountDownLatch(1);
    public WebSocket.Connection connection;
    private final WebSocketClientFactory factory = new WebSocketClientFactory();

    public WsTestClient(String bindIp, String path, String key) throws Exception {
        factory.start();
        WebSocketClient client = factory.newWebSocketClient();
        // Port 0 lets the system choose the local port; only the source address is fixed.
        client.setBindAddress(new InetSocketAddress(bindIp, 0));
        client.setMaxBinaryMessageSize(512000);
        // The key goes URL-encoded into the Key query parameter; a null key leaves the query off.
        String url = "ws://127.0.0.1:" + com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService.port + path
                + (key == null ? "" : "?Key=" + URLEncoder.encode(key, "UTF-8"));
        connection = client.open(new URI(url), this).get(5, TimeUnit.SECONDS);
    }

    /** Next text frame, or binary frame read as text, starting with prefix. */
    public String nextText(String prefix) throws InterruptedException {
        Object m;
        // Each poll waits up to 10 seconds, so null comes back only after 10 quiet seconds, not
        // after a total deadline.
        while ((m = messages.poll(10, TimeUnit.SECONDS)) != null) {
            // Binary frames are turned into text with the platform default charset.
            String s = m instanceof byte[] ? new String((byte[]) m) : (String) m;
            if (s.startsWith(prefix)) {
                return s;
            }
        }
        return null;
    }

    byte[] nextBinary() throws InterruptedException {
        Object m;
        while ((m = messages.poll(10, TimeUnit.SECONDS)) != null) {
            // Takes only binary frames longer than 4 bytes whose first byte is 0: {0,1,2,3,4}
            // matches, {0,1,2,3} does not.
            if (m instanceof byte[] && ((byte[]) m).length > 4 && ((byte[]) m)[0] == 0) {
                return (byte[]) m;
            }
        }
        return null;
    }

    public void close() throws Exception {
        connection.close();
        factory.stop();
    }

    @Override
    public void onOpen(Connection connection) {
    }

    @Override
    public void onClose(int closeCode, String message) {
        closed.countDown();
    }

    @Override
    public void onMessage(String data) {
        messages.add(data);
    }

    @Override
    public void onMessage(byte[] data, int offset, int length) {
        // Only data[offset, offset+length) belongs to this frame, so that slice is copied out
        // before queueing.
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        messages.add(copy);
    }
}
