package com.pelnemex.mirror.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnemex.airplayreceiver.service.AirPlayNDSService;
import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.common.CommonInitializer;
import com.pelnemex.dlnasdk.transport.DlnaServiceConfiguration;
import com.pelnemex.mirror.tv.eventbus.StringEvent;
import com.pelnemex.mirror.tv.ui.activity.HomeActivity;
import com.pelnemex.mirror.tv.ui.activity.WelcomeActivity;
import com.pelnemex.mirror.tv.util.AppConfig;
import com.pelnemex.mirror.tv.util.ChannelUtils;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorideahub.tv.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.model.meta.RemoteDevice;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The app as a TV user starts it, every server on loopback. The parts stay up from one test to
 * the next, as in one run of the app; instrumenting the app's package gives this class a sandbox of
 * its own, so no other test class shares these parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "com.pelnemex.mirror.tv")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GlobalApplicationStartTest {
    private static HomeActivity home;
    private static Thread.UncaughtExceptionHandler jvmHandler;

    /**
     * The manifest's launcher screen of a fresh install, after the startup provider has started the
     * base; agreeing to its privacy terms leads home.
     */
    private static HomeActivity agreeToPrivacyTerms() {
        System.setProperty("common.ip", "127.0.0.1");
        System.setProperty("bugly.server.url", "http://127.0.0.1:9/");
        System.setProperty("support.base.url", "http://127.0.0.1:9/base/support");
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        if (home == null) {
            jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
            new CommonInitializer().create(app);
            Intent launch = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
            assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment policy = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("policy");
            policy.requireDialog().findViewById(R.id.tv_agree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(welcome).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        }
        return home;
    }

    @AfterClass
    public static void clearSettings() {
        System.clearProperty("common.ip");
        System.clearProperty("bugly.server.url");
        System.clearProperty("support.base.url");
        // Bugly's crash handler ends the process on any uncaught exception: the test classes after
        // this one get the JVM's handler back
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        // the test classes after this one start the channel server on its port again
        MirrorWebService.stop();
    }

    // The start takes the manifest's channel. A fresh install leaves the SDKs to the privacy
    // agreement; accepting it starts every part under the one advertised name: the channel server,
    // the PC socket and the DLNA renderer answer, the licensed AMCast and AirPlay services stay off.
    @Test
    public void agreeingStartsEveryPart() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        assertEquals("default", AppConfig.channel);
        assertTrue(ChannelUtils.isFilterChannel(app, AppConfig.channel));
        assertFalse(answers(15333));

        HomeActivity home = agreeToPrivacyTerms();
        assertEquals(Build.MODEL, text(home, R.id.tv_device_name));
        assertEquals("7f000001", text(home, R.id.tv_cast_code));

        String name = "Pelnemex[" + Build.MODEL + "]";
        assertEquals("15333", MirrorWebService.port);
        assertTrue(answers(15333));
        assertEquals(name, pcSocketDeviceName());
        assertTrue(rendererFound(name));
        assertFalse(answers(25432));
        assertFalse(AirPlayNDSService.isStarted());
    }

    // A rename, as the mirror settings post it, shows on home, and DLNA (restarted), the channel
    // server and AMCast take the new name; AirPlay stays off.
    @Test
    public void renameReachesEveryPart() throws Exception {
        HomeActivity home = agreeToPrivacyTerms();
        EventBus.getDefault().post(new StringEvent("Kitchen"));
        assertEquals("Kitchen", text(home, R.id.tv_device_name));
        String name = "Pelnemex[Kitchen]";

        assertTrue(rendererFound(name));
        assertEquals(name, pcSocketDeviceName());
        assertEquals(name, announcedName());
        for (int i = 0; i < 50 && !name.equals(ReceiverManager.getInstance().getDeviceName()); i++) {
            Thread.sleep(100);
        }
        assertEquals(name, ReceiverManager.getInstance().getDeviceName());
        assertFalse(AirPlayNDSService.isStarted());
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The name in LAN discovery's next announcement, sent to the senders' port 4486. */
    private static String announcedName() throws Exception {
        try (DatagramSocket sender = new DatagramSocket(null)) {
            sender.setReuseAddress(true);
            sender.setSoTimeout(3000);
            sender.bind(new InetSocketAddress("127.0.0.1", 4486));
            byte[] buffer = new byte[4096];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            sender.receive(packet);
            return new JSONObject(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8)).getString("NAME");
        }
    }

    /** The name in the NotifyDeviceInfo a PC gets on connecting to the PC socket. */
    private static String pcSocketDeviceName() throws Exception {
        try (Socket pc = new Socket("127.0.0.1", 16345)) {
            pc.setSoTimeout(5000);
            byte[] buffer = new byte[4096];
            JSONObject info = new JSONObject(new String(buffer, 0, pc.getInputStream().read(buffer), StandardCharsets.UTF_8));
            assertEquals("NotifyDeviceInfo", info.getString("Action"));
            return info.getString("NAME");
        }
    }

    /** Whether a control point on loopback finds a renderer of this name within 10 s. */
    private static boolean rendererFound(String name) throws Exception {
        UpnpService controlPoint = new UpnpServiceImpl(new DlnaServiceConfiguration());
        controlPoint.startup();
        try {
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (RemoteDevice device : controlPoint.getRegistry().getRemoteDevices()) {
                    if (name.equals(device.getDetails().getFriendlyName())) {
                        return true;
                    }
                }
                controlPoint.getControlPoint().search(1);
                Thread.sleep(500);
            }
            return false;
        } finally {
            controlPoint.shutdown();
        }
    }
}
