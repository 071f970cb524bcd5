package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.discovery.DeviceDiscovery;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoveryTest {

    /**
     * The TV's discoverReceiver(send, listen) and a peer with the ports swapped (as the AMCast
     * receiver's side) find each other on loopback, and each loses the other once it stops.
     */
    @Test
    public void twoPeersFindAndLoseEachOther() throws Exception {
        final BlockingQueue<Object> tvEvents = new LinkedBlockingQueue<>();
        final BlockingQueue<String> peerEvents = new LinkedBlockingQueue<>();
        ChannelSocketServletTest.startSender();
        MirrorCastSender.getInstance().addOnDeviceListener(ChannelSocketServletTest.recorder(tvEvents));
        CastRequest phone = new CastRequest();
        phone.setDeviceName("Phone");
        phone.setDeviceType(2);
        phone.setPort(25432);
        DeviceDiscovery peer = new DeviceDiscovery(24486, 34486, phone, new DeviceDiscovery.Listener() {
            public void onDeviceUp(CastRequest device) { peerEvents.add("up " + device.getDeviceName() + " " + device.getPort()); }
            public void onDeviceDown(CastRequest device) { peerEvents.add("down " + device.getDeviceName()); }
        });

        MirrorCastSender.getInstance().discoverReceiver(34486, 24486);
        peer.start();
        assertEquals("up Phone 127.0.0.1 2", tvEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("Phone", MirrorCastSender.getInstance().getDiscoveredDevices().get(0).getDeviceName());
        assertEquals("up TV " + com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService.port, peerEvents.poll(5, TimeUnit.SECONDS));

        peer.stop();
        assertEquals("down Phone 127.0.0.1", tvEvents.poll(8, TimeUnit.SECONDS));
        assertTrue(MirrorCastSender.getInstance().getDiscoveredDevices().isEmpty());

        peer.start();
        assertEquals("up Phone 127.0.0.1 2", tvEvents.poll(5, TimeUnit.SECONDS));
        assertTrue(peerEvents.poll(5, TimeUnit.SECONDS).startsWith("up TV"));
        MirrorCastSender.getInstance().stopDiscoverReceiver();
        assertEquals("down TV", peerEvents.poll(8, TimeUnit.SECONDS));
        peer.stop();
    }
}
