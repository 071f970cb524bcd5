/*
 * Starts PcSocketServer on a free loopback port and plays a PC over a plain socket. The server
 * speaks first with a NotifyDeviceInfo JSON; the PC's JSON answer with its name and type must come
 * out as a RequestAuthorizationEvent on the default EventBus. The test class subscribes itself and
 * queues those events, so the test thread can wait for one with a timeout.
 */
package com.pelnemex.mirror.tv.pcsocket;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PcSocketServerTest {
    private final BlockingQueue<RequestAuthorizationEvent> requests = new LinkedBlockingQueue<>();

    @Subscribe
    public void onRequest(RequestAuthorizationEvent record) {
        requests.add(record);
    }

    @Test
    public void pcGetsDeviceInfoAndItsNameAsksForCasting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // common.ip is set to loopback, and the event's ip is checked against that same address.
        MirrorCastApplication.init(app, new Intent(), "TV");
        System.setProperty("common.ip", "127.0.0.1");
        EventBus.getDefault().register(this);
        int port;
        // Binding port 0 lets the system pick a free loopback port; the probe is closed at once so
        // that the server can bind the port.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        PcSocketServer.INSTANCE.startServer(port);

        Socket pc = null;
        // Up to 100 tries 50 ms apart, about 5 s, because the server may still be opening its
        // socket after startServer returns; if every try fails, pc stays null and the next line
        // throws.
        for (int i = 0; i < 100 && pc == null; i++) {
            try {
                pc = new Socket("127.0.0.1", port);
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
        pc.setSoTimeout(5000);
        InputStream in = pc.getInputStream();
        byte[] buffer = new byte[4096];
        // One read is taken as the whole first message, at most 4096 bytes.
        assertEquals("NotifyDeviceInfo", new JSONObject(new String(buffer, 0, in.read(buffer), StandardCharsets.UTF_8)).getString("Action"));

        pc.getOutputStream().write("{\"deviceName\":\"Office PC\",\"deviceType\":2}".getBytes(StandardCharsets.UTF_8));
        // poll gives null after 5 s with no event, and then reading request.ip throws.
        RequestAuthorizationEvent request = requests.poll(5, TimeUnit.SECONDS);
        assertEquals("127.0.0.1", request.ip);
        assertEquals("Office PC", request.deviceName);
        assertEquals(2, request.deviceType);

        pc.close();
        PcSocketServer.INSTANCE.stopServer();
        EventBus.getDefault().unregister(this);
        System.clearProperty("common.ip");
    }
}
