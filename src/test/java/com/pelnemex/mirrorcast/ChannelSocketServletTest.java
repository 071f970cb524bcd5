/*
 * Runs the app's channel WebSocket server on loopback and plays a phone through WsTestClient. It
 * checks connect and disconnect reports to OnDeviceListener, custom messages in both directions,
 * and the EventBus events posted for Authority and MirrorCodeStartCast messages. The static
 * startSender, stopSender and recorder are shared with DeviceDiscoveryTest and
 * MirrorSocketServletTest. All results go into one queue in arrival order and each step polls it
 * for up to 5 s, so a missing or reordered result fails the step that expected it.
 */
package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelnemex.mirror.tv.mgr.MirrorServerCore;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.OnDeviceListener;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent;
import com.pelnemex.mirrorcast.event.MirrorCodeStartCastEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelSocketServletTest {
    /**
     * Holds listener and callback strings as well as the EventBus event objects, in the order they
     * arrive.
     */
    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    /** Starts the channel server on loopback as the app does, through MirrorServerCore. */
    static void startSender() {
        // Set before the init call, as the server is to run on loopback; stopSender clears it
        // again.
        System.setProperty("common.ip", "127.0.0.1");
        MirrorServerCore.getInstance().initMirrorCast(RuntimeEnvironment.getApplication(), "TV", new Intent());
        MirrorServerCore.getInstance().startMirrorService();
    }

    /** Frees the channel server's port (the app's start takes it) and the setting. */
    static void stopSender() {
        // Stopping the web service frees the port for the next test's startSender.
        com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService.stop();
        System.clearProperty("common.ip");
    }

    /** Records the devices on 127.0.0.1; clients that other tests left on other loopback addresses are passed over. */
    static OnDeviceListener recorder(final BlockingQueue<Object> events) {
        return new OnDeviceListener() {
            public void onDeviceConnect(String name, String ip, int type) { if (ip.equals("127.0.0.1")) events.add("connect " + name + " " + ip + " " + type); }
            public void onDeviceDisconnect(String name, String ip, int type) { if (ip.equals("127.0.0.1")) events.add("disconnect " + name + " " + ip); }
            public void onDeviceUp(String name, String ip, int type) { }
            public void onDeviceDown(String name, String ip, int type) { }
            public void onAllDeviceDisconnect() { }
        };
    }

    @After
    public void tearDown() {
        // Runs after every test, also a failed one, so the port and the property never leak into
        // the next test.
        stopSender();
    }

    @Subscribe
    public void onEvent(RequestAuthorizationEvent record) {
        // EventBus delivers these while this test is registered; the object itself is queued so
        // its fields can be checked.
        events.add(record);
    }

    @Subscribe
    public void onEvent(MirrorCodeStartCastEvent event) {
        events.add(event);
    }

    @Test
    public void channelClientConnectsExchangesMessagesAndLeaves() throws Exception {
        // Server, listener, callback and EventBus registration all come before the phone connects,
        // so no report can arrive before something is there to queue it.
        startSender();
        MirrorCastSender.getInstance().addOnDeviceListener(recorder(events));
        CustomMsgCallback callback = (ip, msg) -> events.add("custom " + ip + " " + msg);
        MirrorServerCore.getInstance().registerCustomMsgCallback(callback);
        EventBus.getDefault().register(this);
        try {
            // The handshake's deviceName and deviceType are what the connect report and the
            // authorization event carry back.
            WsTestClient phone = new WsTestClient("127.0.0.1", "/channel.do",
                    "{\"deviceName\":\"Phone\",\"castType\":1,\"version\":3,\"deviceType\":2}");
            assertEquals("connect Phone 127.0.0.1 2", events.poll(5, TimeUnit.SECONDS));

            MirrorServerCore.getInstance().sendCustomMessage("127.0.0.1", "hello");
            // The server's custom message reaches the phone as JSON with Action SendCustomMsg and
            // the text under CustomMsg.
            JSONObject received = new JSONObject(phone.nextText("{"));
            assertEquals("SendCustomMsg", received.getString("Action"));
            assertEquals("hello", received.getString("CustomMsg"));

            phone.connection.sendMessage("{\"Action\":\"SendCustomMsg\",\"IP\":\"127.0.0.1\",\"CustomMsg\":\"hi\"}");
            assertEquals("custom 127.0.0.1 hi", events.poll(5, TimeUnit.SECONDS));

            phone.connection.sendMessage("{\"Action\":\"Authority\"}");
            // The Authority message has no device fields; the event's ip, name and type come from
            // the connection's handshake.
            RequestAuthorizationEvent record = (RequestAuthorizationEvent) events.poll(5, TimeUnit.SECONDS);
            assertEquals("127.0.0.1", record.ip);
            assertEquals("Phone", record.deviceName);
            assertEquals(2, record.deviceType);

            String code = "{\"Action\":\"MirrorCodeStartCast\",\"IP\":\"127.0.0.1\"}";
            phone.connection.sendMessage(code);
            // The event's value is the raw text of the message as the phone sent it.
            assertEquals(code, ((MirrorCodeStartCastEvent) events.poll(5, TimeUnit.SECONDS)).value);

            phone.close();
            assertEquals("disconnect Phone 127.0.0.1", events.poll(5, TimeUnit.SECONDS));
            // Once disconnect is reported the servlet's client list must hold nothing.
            assertTrue(com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet.getClients().isEmpty());
        } finally {
            // Undone in finally so later tests are not fed events or callbacks from this one.
            EventBus.getDefault().unregister(this);
            MirrorServerCore.getInstance().unregisterCustomMsgCallback(callback);
        }
    }
}
