package com.pelnemex.mirror.tv.mirrorreceiver;

import static com.pelnemex.mirror.tv.mirrorreceiver.BusyLooper.await;
import static com.pelnemex.mirror.tv.mirrorreceiver.BusyLooper.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.pelnemex.amcast.advanced.api.AMCastReceiverApi;
import com.pelnemex.amcast.advanced.api.callback.MirrorCallbackAdapter;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.api.ReceiverApi;
import com.pelnemex.amcastreceiver.manager.DeviceManager;
import com.pelnemex.amcastreceiver.service.ReceiverService;
import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.databinding.ActivityMirrorPlayBinding;
import com.pelnemex.mirror.tv.mgr.MirrorManager;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorideahub.tv.R;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A phone, played by the tree's own sender side on loopback, mirrors to the TV. The licence
 * refuses, so the AMCast service the gate guards is started directly; the home screen's answer to a
 * connect (open the player) is made as HomeViewModel makes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TvAMCastPlayActivityTest {
    private static final String IP = "127.0.0.1";
    /** The phone's own address on loopback, so that its channel to the TV is told apart from the TV's to it. */
    private static final String PHONE = "127.0.0.2";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Counted down once the screen is up. Until then the connect waits, so that the layout and its
     * decoder, which keeps the main looper busy, come after the screen's setup, as on a TV.
     */
    private final CountDownLatch screenUp = new CountDownLatch(1);
    private final MirrorCallbackAdapter home = new MirrorCallbackAdapter() {
        @Override
        public void onConnect(String ip) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                EventBus.getDefault().post(new MirrorEvent());
                Intent intent = new Intent(app, TvAMCastPlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            }, 10);
            super.onConnect(ip);
            try {
                screenUp.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    };
    private ActivityController<TvAMCastPlayActivity> screen;
    private int phonePort;

    @Before
    public void setUp() throws Exception {
        // What the startup provider runs before the app's screens.
        new CommonInitializer().create(app);
        // A home screen registers its mirror callbacks 500 ms after it is created, on a pool thread,
        // even when an earlier test has closed it by then. Let that land before the connect walks the
        // callbacks, which it does while the connect below waits for the screen.
        Thread.sleep(1000);
        System.setProperty("common.ip", PHONE);
        // The phone's own channel server, on its address (another test may have left one running).
        MirrorWebService.stop();
        MirrorCastSender.init(app, null, "Phone", "", "", null);
        MirrorCastSender.getInstance().startMirrorService(0);
        phonePort = Integer.parseInt(MirrorWebService.port);
        System.setProperty("common.ip", IP);
        // The phone has granted its screen capture (Robolectric has none to grant).
        MirrorSocketServlet.mediaOpen = true;

        MirrorManager.getInstance().initAmcast(app, "TV");
        MirrorManager.getInstance().registerListeners();
        MirrorManager.getInstance().addCastCallback(home);
        ReceiverService.getInstance().start(freePort(), freePort(), freePort());
        System.clearProperty("common.ip");
    }

    @After
    public void tearDown() throws Exception {
        MirrorManager.getInstance().removeCastCallback(home);
        if (screen != null) {
            screen.destroy();
        }
        AMCastReceiverApi.getInstance().disconnectAll();
        DeviceManager.getInstance().closeAllDevices();
        MirrorSocketServlet.closeClients();
        // A layout left over would have the next phone turned away (the licence keeps the receiver stopped).
        await(() -> ChannelSocketServlet.getClients().isEmpty() && MirrorSocketServlet.getClients().isEmpty()
                && MirrorDisplayManager.getInstance().getLayouts().isEmpty());
        ReceiverApi.getInstance().setMultiProjectionEnabled(false);
        MirrorWebService.stop();
    }

    @Test
    public void phonesMirrorOpensTheScreenAndBackTwiceClosesThePhone() throws Exception {
        TvAMCastPlayActivity activity = mirror();
        // The phone's app on the TV's channel, as an Android sender (device type 2).
        BlockingQueue<String> phoneChannel = new LinkedBlockingQueue<>();
        WebSocketClientFactory factory = new WebSocketClientFactory();
        factory.start();
        WebSocketClient client = factory.newWebSocketClient();
        client.setBindAddress(new InetSocketAddress(PHONE, 0));
        String key = URLEncoder.encode(new JSONObject().put("deviceType", 2).toString(), "UTF-8");
        client.open(new URI("ws://" + PHONE + ":" + phonePort + "/channel.do?Key=" + key), new WebSocket.OnTextMessage() {
            @Override
            public void onMessage(String data) {
                phoneChannel.add(data);
            }

            @Override
            public void onOpen(Connection connection) {
            }

            @Override
            public void onClose(int closeCode, String message) {
                events.add("channel closed");
            }
        }).get(5, TimeUnit.SECONDS);
        await(() -> ChannelSocketServlet.getClients().containsKey(PHONE) && ChannelSocketServlet.getClients().get(PHONE).getDeviceType() == 2);

        hideBar(activity);
        back(activity);
        back(activity);
        assertTrue(activity.isFinishing());
        // Heartbeats ("1") come every 3 s until the close request.
        String message = phoneChannel.poll(10, TimeUnit.SECONDS);
        for (int i = 0; i < 5 && "1".equals(message); i++) {
            message = phoneChannel.poll(10, TimeUnit.SECONDS);
        }
        assertEquals("cmd_Close_req", new JSONObject(message).getString("CustomMsg"));
        await(() -> events.contains("channel closed"));
        factory.stop();
    }

    // Rules of the screen: fit and fill, the mode picked again once a surface is there, the bar
    // hidden after 3 s and shown on up, and back twice only within 2 s.
    @Test
    public void fitFillBarAndDoubleBack() throws Exception {
        TvAMCastPlayActivity activity = mirror();
        ActivityMirrorPlayBinding binding = binding(activity);
        AndroidMirrorLayout layout = activity.getMirrorLayout();
        layout.layout(0, 0, 1920, 1080);
        binding.layoutBottom.tvFill.performClick();
        assertTrue(layout.getTransform(null).isIdentity());
        assertEquals(View.VISIBLE, binding.layoutBottom.vFillBottom.getVisibility());
        binding.layoutBottom.tvSuit.performClick();
        assertFalse(layout.getTransform(null).isIdentity());
        assertEquals(View.GONE, binding.layoutBottom.vFillBottom.getVisibility());

        hideBar(activity);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(View.VISIBLE, binding.layoutBottom.bottomBar.getVisibility());
        hideBar(activity);
        back(activity);
        assertEquals(app.getString(R.string.dlna_exit_tips), ShadowToast.getTextOfLatestToast());
        // The screen times the presses by the wall clock.
        Thread.sleep(2100);
        back(activity);
        assertFalse(activity.isFinishing());

        // The decoder starts with the surface: from here the main looper is always busy.
        binding.layoutBottom.tvFill.performClick();
        layout.setSurfaceTexture(new SurfaceTexture(false));
        layout.resetSurface();
        layout.getSurfaceTextureListener().onSurfaceTextureAvailable(layout.getSurfaceTexture(), 1920, 1080);
        assertFalse(layout.getTransform(null).isIdentity());
        await(() -> layout.getTransform(null).isIdentity());

        back(activity);
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * The TV joins the phone's mirror and the phone sends its screen size; the player screen opens
     * on the connect and shows the phone's layout.
     */
    private TvAMCastPlayActivity mirror() throws Exception {
        AMCastReceiverApi.getInstance().requestCast(PHONE, phonePort, null);
        await(() -> !MirrorSocketServlet.getClients().isEmpty());
        MirrorSocketServlet.sendMessage("cmd-Resolution-Resp:360_640");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TvAMCastPlayActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(TvAMCastPlayActivity.class, intent).setup();
        screenUp.countDown();
        TvAMCastPlayActivity activity = screen.get();
        await(() -> activity.getMirrorLayout() != null);
        assertSame(activity.getMirrorLayout(), binding(activity).mirrorContainer.getChildAt(0));
        return activity;
    }

    private static ActivityMirrorPlayBinding binding(TvAMCastPlayActivity activity) {
        return DataBindingUtil.findBinding(activity.findViewById(R.id.mirror_container));
    }

    /** The bar hides itself 3 s after the last key. */
    private static void hideBar(TvAMCastPlayActivity activity) {
        runFor(3500);
        assertEquals(View.GONE, binding(activity).layoutBottom.bottomBar.getVisibility());
    }

    private static void back(TvAMCastPlayActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
