/*
 * Simulates a PC casting to the TV. The test connects to the app's PC socket server as the PC
 * would, sends a cast request, and checks the screen that opens: its VNC frames, its fit/fill bar
 * under remote keys, and the error reply sent back to the PC. The socket server posts a
 * RequestAuthorizationEvent on EventBus; Home answers it on the main thread by calling
 * PcMirrorActivity.launch with a callback that reports a VNC failure to the PC. Robolectric only
 * records started activities and services, so request builds the recorded PcMirrorActivity and
 * RfbProtoService by hand.
 */
package com.pelnemex.mirror.tv.mirrorreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.pelnemex.mirror.tv.pcsocket.PcSocketServer;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorideahub.tv.R;
import com.pelnemex.mirrorreceiver.ReceiverConfig;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;
import com.pelnemex.mirrorreceiver.vnc.draw.FrameDrawer;
import com.pelnemex.mirrorreceiver.vnc.mgr.VncManager;
import com.pelnemex.mirrorreceiver.vnc.pc.PcVncServer;
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * A PC asks for casting on the PC socket, as the PC's app does; the home screen's answer (open the
 * PC screen through PcMirrorActivity.launch, tell the PC of a VNC error) is made as HomeActivity
 * makes it. The PC's VNC server is the stand-in, on loopback at the port the screen asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PcMirrorActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One subscriber per test instance; it is registered in setUp and unregistered in tearDown, so
     * no later test receives its answers.
     */
    private final Home home = new Home();
    /**
     * screen and session are set only by request, which is why tearDown checks them for null.
     */
    private ActivityController<PcMirrorActivity> screen;
    private ServiceController<RfbProtoService> session;
    private PcVncServer pcVnc;
    private Socket pc;

    /** HomeActivity's answer to a PC's request. */
    public class Home {
        /**
         * Delivered on the main looper, so the launch runs while await idles it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRequestAuthorizationEvent(RequestAuthorizationEvent event) {
            PcMirrorActivity.launch(app, event.ip, event.deviceType, "1234", ip -> {
                // Looks up the PC's connection by the IP the callback reports; null when that
                // client is no longer known.
                PcSocketServer.SocketClientThread socketThread = PcSocketServer.INSTANCE.getClient(ip);
                if (socketThread != null) {
                    // Sending and closing run on their own thread, off the main thread where the
                    // callback may run.
                    new Thread(() -> {
                        // The PC reads this as a JSON message whose Action is VncConnectError, as
                        // vncErrorIsAnsweredToThePc asserts.
                        socketThread.sendMessage(ChannelSocketServlet.getVncConnectErrorJson());
                        socketThread.closeSocket();
                    }).start();
                }
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        // Both libraries are set up before the socket server starts, since the request path
        // reaches them.
        MirrorCastSender.init(app, null, "TV", "", "", null);
        ReceiverConfig.getInstance().init(app, "TV");
        EventBus.getDefault().register(home);
        System.setProperty("common.ip", "127.0.0.1");
        // freePort returns a loopback port the system just reported free, and the server binds it
        // next.
        int port = freePort();
        PcSocketServer.INSTANCE.startServer(port);
        // connect retries because the server binds on its own thread.
        pc = connect(port);
        // A 10 s read timeout turns a missing message into a failed read rather than a hang.
        pc.setSoTimeout(10000);
        // The server greets each connection with NotifyDeviceInfo; reading it here leaves the
        // stream at the next message for the tests.
        assertEquals("NotifyDeviceInfo", new JSONObject(read(pc.getInputStream())).getString("Action"));
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(home);
        // The session ends after this test: its screen must not answer the next test's PC.
        VncCanvasActivity.setCallback(null);
        if (screen != null) {
            // The screen is destroyed before its service, then the VNC server and the PC socket
            // are closed.
            screen.destroy();
        }
        if (session != null) {
            session.destroy();
        }
        pcVnc.close();
        pc.close();
        PcSocketServer.INSTANCE.stopServer();
        // VncManager is a singleton, so its connected flag is reset for the next test's await.
        VncManager.getInstance().setConnected(false);
        System.clearProperty("common.ip");
    }

    @Test
    public void pcRequestOpensThePcScreenWithItsFrames() throws Exception {
        // The VNC server listens on 5900, the port the screen connects to.
        pcVnc = new PcVncServer(5900, false, false);
        request();
        PcMirrorActivity activity = screen.get();
        // Waits for both a full frame on the canvas and the manager's connected flag.
        await(() -> drawn(activity) && VncManager.getInstance().isConnected());
        FrameDrawer drawer = activity.getBinding().vncCanvas.drawer;
        // ARGB values: opaque red at the top-left corner and opaque white at the bottom-right, as
        // the VNC server drew them.
        assertEquals(0xffff0000, drawer.bitmap.getPixel(0, 0));
        assertEquals(0xffffffff, drawer.bitmap.getPixel(PcVncServer.WIDTH - 1, PcVncServer.HEIGHT - 1));
    }

    // A remote: up shows the fit/fill bar with a tab focused, right goes to fill and center picks it.
    @Test
    public void remoteReachesFillOnTheBar() throws Exception {
        pcVnc = new PcVncServer(5900, false, false);
        request();
        // Window focus is needed before keys dispatched through the view root can move the focus
        // between views.
        PcMirrorActivity activity = screen.windowFocusChanged(true).get();
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.tv_fill).isFocused());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The bottom marker under fill becomes visible once fill is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_fill_bottom).getVisibility());
    }

    @Test
    public void vncErrorIsAnsweredToThePc() throws Exception {
        // With the first flag true, the screen's VNC connection fails, as the rest of this test
        // expects.
        pcVnc = new PcVncServer(5900, true, false);
        request();
        // Blocks until the error message arrives or the 10 s timeout ends the read.
        assertEquals("VncConnectError", new JSONObject(read(pc.getInputStream())).getString("Action"));
        // After the error the screen closes itself.
        await(() -> screen.get().isFinishing());
    }

    /** The PC's request; the screen opens and its VNC session starts. */
    private void request() throws Exception {
        pc.getOutputStream().write("{\"deviceName\":\"Office PC\",\"deviceType\":3}".getBytes(StandardCharsets.UTF_8));
        // peekNextStartedActivity leaves the intent queued, so the next line can take it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PcMirrorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("127.0.0.1", intent.getStringExtra("ip_key"));
        screen = Robolectric.buildActivity(PcMirrorActivity.class, intent).setup();
        // The screen started RfbProtoService; it is created and sent one start command with flags
        // 0 and start id 1.
        session = Robolectric.buildService(RfbProtoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** A key as the TV's system delivers it: through the window, which moves the focus on D-pad keys. */
    private static void press(PcMirrorActivity activity, int code) {
        // Dispatching through ViewRootImpl runs the D-pad focus search, which
        // activity.dispatchKeyEvent would bypass.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Runs what the key handling posted before the caller checks focus or visibility.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean drawn(PcMirrorActivity activity) {
        FrameDrawer drawer = activity.getBinding().vncCanvas.drawer;
        // The drawer is null until the first frame arrives; a white bottom-right pixel means the
        // frame has been drawn out to its last corner.
        return drawer != null && drawer.bitmap.getPixel(PcVncServer.WIDTH - 1, PcVncServer.HEIGHT - 1) == 0xffffffff;
    }

    private static String read(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        // Returns what a single read delivers, up to 4096 bytes, as one UTF-8 string; the test
        // reads each message with one call.
        return new String(buffer, 0, in.read(buffer), StandardCharsets.UTF_8);
    }

    /** The server starts on its own thread: tries for up to 5 s. */
    private static Socket connect(int port) throws Exception {
        // Up to 51 attempts 100 ms apart, about 5 s; the last failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static int freePort() throws IOException {
        // Binds port 0 on loopback with a backlog of 1; the socket is closed on return, so the
        // server can bind the port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper for up to about 10 s, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleep, about 10 s; idle runs only tasks already due and leaves the
        // looper's clock where it is.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
