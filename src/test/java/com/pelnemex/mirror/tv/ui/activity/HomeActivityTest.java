package com.pelnemex.mirror.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.common.business.BusinessAgent;
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher;
import com.pelnemex.mirror.tv.mgr.MirrorManager;
import com.pelnemex.mirror.tv.mgr.MirrorServerCore;
import com.pelnemex.mirror.tv.ui.widget.FloatTipsView;
import com.pelnemex.mirrorcast.CastRequest;
import com.pelnemex.mirrorcast.WsTestClient;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.discovery.DeviceDiscovery;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorideahub.tv.R;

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

import java.time.Duration;

/**
 * The home screen with the channel server on loopback; a phone is the tree's own LAN discovery
 * announcing it and a websocket on the channel, as a sender app has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeActivityTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private WsTestClient phone;
    private DeviceDiscovery phoneDiscovery;

    @Before
    public void setUp() throws Exception {
        System.setProperty("common.ip", "127.0.0.1");
        System.setProperty("support.base.url", "http://127.0.0.1:9/base/support");
        new CommonInitializer().create(RuntimeEnvironment.getApplication()); // as the startup provider does
        BusinessAgent.getInstance().init();
        // the receivers that home sets up, as the app's start leaves them
        Application app = RuntimeEnvironment.getApplication();
        MirrorManager.getInstance().initAmcast(app, "Pelnemex[TV]");
        AirplayDispatcher.getInstance().init(app, "Pelnemex[TV]");
        MirrorServerCore.getInstance().initMirrorCast(app, "Pelnemex[TV]", new Intent());
        MirrorServerCore.getInstance().startMirrorService();
        int callbacks = MirrorCastSender.getInstance().getCustomMsgCallbacks().size();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // the screen registers its sender callbacks from a pool thread half a second after its start
        long end = System.currentTimeMillis() + 5000;
        while (MirrorCastSender.getInstance().getCustomMsgCallbacks().size() == callbacks && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        if (phoneDiscovery != null) {
            phoneDiscovery.stop();
        }
        if (phone != null) {
            phone.close();
        }
        MirrorCastSender.getInstance().stopDiscoverReceiver();
        MirrorWebService.stop();
        System.clearProperty("common.ip");
        System.clearProperty("support.base.url");
    }

    /** A phone named as the sender app names it, on the channel and announcing itself on the LAN. */
    private void phoneComesUp() throws Exception {
        phone = new WsTestClient("127.0.0.1", "/channel.do",
                "{\"deviceName\":\"Pelnemex[Phone]\",\"castType\":1,\"version\":200,\"deviceType\":2}");
        CastRequest request = new CastRequest();
        request.setDeviceName("Pelnemex[Phone]");
        request.setDeviceType(2);
        phoneDiscovery = new DeviceDiscovery(14486, 4486, request, new DeviceDiscovery.Listener() {
            public void onDeviceUp(CastRequest device) { }
            public void onDeviceDown(CastRequest device) { }
        });
        phoneDiscovery.start();
        // the screen searches a second after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private RecyclerView tiles() {
        return home.findViewById(R.id.recycler_view);
    }

    /** Runs the main looper (a few frames at a time) until the condition holds, 10 s at most. */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The phone's next custom message from the TV. */
    private String nextCustomMessage() throws Exception {
        for (String text; (text = phone.nextText("{")) != null; ) {
            JSONObject json = new JSONObject(text);
            if ("SendCustomMsg".equals(json.optString("Action"))) {
                return json.getString("CustomMsg");
            }
        }
        return null;
    }

    private String floatTip() {
        FloatTipsView tips = home.findViewById(R.id.float_tips);
        return tips.isShowing() ? ((TextView) tips.findViewById(R.id.tv_hint)).getText().toString() : null;
    }

    // The TV shows and states itself; a phone on the LAN becomes a tile, and a click on it asks the
    // phone to cast while the waiting tip shows.
    @Test
    public void phoneShowsAsTileAndItsClickRequestsTheCast() throws Exception {
        assertEquals("7f000001", ((TextView) home.findViewById(R.id.tv_cast_code)).getText().toString());
        phoneComesUp();
        waitFor(() -> tiles().getChildCount() == 1);
        TextView name = tiles().getChildAt(0).findViewById(R.id.tv_device);
        assertEquals("Pelnemex[P\nhone]", name.getText().toString());

        tiles().getChildAt(0).performClick();
        assertEquals("{\"Action\":\"TvRequestCast\"}", nextCustomMessage());
        waitFor(() -> home.getString(R.string.key_waitingCast).equals(floatTip()));
    }

    // A phone that refuses the TV's request has the refused tip shown.
    @Test
    public void refusalShowsTheRefusedTip() throws Exception {
        phoneComesUp();
        phone.connection.sendMessage("{\"Action\":\"SendCustomMsg\",\"IP\":\"127.0.0.1\",\"CustomMsg\":\"{\\\"Action\\\":\\\"RefuseMirrorToTV\\\"}\"}");
        waitFor(() -> home.getString(R.string.key_castRefused).equals(floatTip()));
    }

    // Back asks for a second press, which leaves the app.
    @Test
    public void backTwiceExits() {
        home.onBackPressed();
        assertEquals(home.getString(R.string.key_pressToExit), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
