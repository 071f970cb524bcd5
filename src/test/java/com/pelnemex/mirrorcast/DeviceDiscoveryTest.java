/*
 * Checks that the TV's MirrorCastSender and a DeviceDiscovery peer find and lose each other on
 * loopback. The peer is set up with the two ports swapped against the TV's. Results come both
 * through MirrorServerCore's sender device listener and through the peer's own Listener. The
 * channel server is started first, as the peer's up report carries MirrorWebService.port. tearDown
 * stops discovery, removes the listener and stops the server, in that order.
 */
package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelnemex.mirror.tv.mgr.MirrorServerCore;
import com.pelnemex.mirror.tv.mgr.callback.MirrorSenderDeviceCallback;
import com.pelnemex.mirror.tv.model.MirrorSenderDevice;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.discovery.DeviceDiscovery;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoveryTest {
    /**
     * Reports from the TV side, as "up <name> <ip> <type>" or "down <name> <ip>".
     */
    private final BlockingQueue<String> tvEvents = new LinkedBlockingQueue<>();
    /** The home screen's listener on MirrorServerCore. */
    private final MirrorSenderDeviceCallback senders = new MirrorSenderDeviceCallback() {
        public void onDeviceConnected(MirrorSenderDevice device) { tvEvents.add("up " + device.getDeviceName() + " " + device.getIpAddress() + " " + device.getDeviceType()); }
        public void onDeviceDisconnected(MirrorSenderDevice device) { tvEvents.add("down " + device.getDeviceName() + " " + device.getIpAddress()); }
    };

    @After
    public void tearDown() {
        MirrorCastSender.getInstance().stopDiscoverReceiver();
        MirrorServerCore.getInstance().removeSenderDeviceListener(senders);
        ChannelSocketServletTest.stopSender();
    }

    /**
     * The TV's discoverReceiver(send, listen) and a peer with the ports swapped (as the AMCast
     * receiver's side) find each other on loopback, and the TV loses the peer once it stops.
     */
    @Test
    public void twoPeersFindAndLoseEachOther() throws Exception {
        final BlockingQueue<String> peerEvents = new LinkedBlockingQueue<>();
        ChannelSocketServletTest.startSender();
        MirrorServerCore.getInstance().addSenderDeviceListener(senders);
        CastRequest phone = new CastRequest();
        phone.setDeviceName("Phone");
        phone.setDeviceType(2);
        phone.setPort(25432);
        // The ports are given in the opposite order to the TV's discoverReceiver call below, so
        // each side listens where the other sends.
        DeviceDiscovery peer = new DeviceDiscovery(24486, 34486, phone, new DeviceDiscovery.Listener() {
            public void onDeviceUp(CastRequest device) { peerEvents.add("up " + device.getDeviceName() + " " + device.getPort()); }
            public void onDeviceDown(CastRequest device) { peerEvents.add("down " + device.getDeviceName()); }
        });

        MirrorCastSender.getInstance().discoverReceiver(34486, 24486);
        peer.start();
        assertEquals("up Phone 127.0.0.1 2", tvEvents.poll(5, TimeUnit.SECONDS));
        // The found peer is also listed in the sender's discovered devices.
        assertEquals("Phone", MirrorCastSender.getInstance().getDiscoveredDevices().get(0).getDeviceName());
        // The peer sees the TV under the name passed to initMirrorCast and with the channel
        // server's port.
        assertEquals("up TV " + com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService.port, peerEvents.poll(5, TimeUnit.SECONDS));

        peer.stop();
        // Losing the peer is given 8 s, longer than the 5 s for finding it.
        assertEquals("down Phone 127.0.0.1", tvEvents.poll(8, TimeUnit.SECONDS));
        assertTrue(MirrorCastSender.getInstance().getDiscoveredDevices().isEmpty());
    }
}
