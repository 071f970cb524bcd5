/*
 * Runs VncCanvasActivity under Robolectric against a local PcVncServer. open starts the activity
 * with the PC's address and then runs the RfbProtoService the activity asked for, because
 * Robolectric only records started services. The first test polls until the drawer's bitmap shows
 * the PC's picture, then checks that a touch reaches the PC as a pointer event. The second test,
 * using ShadowPlayer, checks that stream mode plays the PC's RTSP URL onto the canvas's surface
 * and that the player ends when the screen is destroyed. Both tests tear down the screen, then the
 * session, then the PC.
 */
package com.pelnemex.mirrorreceiver.vnc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import com.pelnemex.mirrorreceiver.ReceiverConfig;
import com.pelnemex.mirrorreceiver.vnc.draw.FrameDrawer;
import com.pelnemex.mirrorreceiver.vnc.mgr.VncManager;
import com.pelnemex.mirrorreceiver.vnc.pc.PcVncServer;
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VncCanvasActivityTest {

    /** Records the surface the player is given. */
    @Implements(MediaPlayer.class)
    public static class ShadowPlayer extends ShadowMediaPlayer {
        /**
         * Read by the polling test thread; volatile so a write from another thread is seen.
         */
        static volatile ShadowPlayer last;
        volatile Surface surface;

        @Implementation
        protected void setSurface(Surface surface) {
            this.surface = surface;
            last = this;
        }
    }

    private ActivityController<VncCanvasActivity> screen;
    private ServiceController<RfbProtoService> session;

    /** The screen for the PC at port, its session started as the system starts the service. */
    private VncCanvasActivity open(int port, SurfaceTexture surface) {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before setup(), which runs the activity through create, start and resume.
        ReceiverConfig.getInstance().init(app, "TV");
        Intent intent = new Intent(app, VncCanvasActivity.class).putExtra("ip_key", "127.0.0.1")
                .putExtra("vncPort", port).putExtra("password_key", "1234").putExtra("center", true);
        screen = Robolectric.buildActivity(VncCanvasActivity.class, intent).setup();
        if (surface != null) {
            // Stands in for the GPU, which gives an attached TextureView its surface.
            screen.get().getBinding().vncCanvas.setSurfaceTexture(surface);
        }
        // getNextStartedService returns the intent the activity passed to startService. Building
        // the service from it and calling startCommand runs the service as the system would.
        session = Robolectric.buildService(RfbProtoService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        return screen.get();
    }

    @Test
    public void sessionShowsThePcScreenAndSendsTouchesToIt() throws Exception {
        PcVncServer pc = new PcVncServer(0, false, false);
        VncCanvasActivity activity = open(pc.getPort(), null);
        // Polls every 50 ms for up to 10 seconds until a drawer exists and pixel (63,31), the
        // bottom-right of the 64x32 picture, is white.
        long end = System.currentTimeMillis() + 10000;
        FrameDrawer drawer = null;
        while (System.currentTimeMillis() < end && (drawer == null || drawer.bitmap.getPixel(63, 31) != 0xffffffff)) {
            Thread.sleep(50);
            drawer = activity.getBinding().vncCanvas.drawer;
        }
        assertTrue(VncManager.getInstance().isConnected());
        // A red top-left and a white bottom-right show that the whole picture reached the bitmap.
        assertTrue(drawer != null && drawer.bitmap.getPixel(0, 0) == 0xffff0000 && drawer.bitmap.getPixel(63, 31) == 0xffffffff);

        // The 64x32 picture is fitted to the screen's width, so a touch at a fifth of the
        // screen's width lands at a fifth of the PC's.
        float x = activity.getResources().getDisplayMetrics().widthPixels / 5f;
        // With screen width W, x is W/5 and y is W/10. At W/64 screen pixels per PC pixel these
        // map to 12.8 and 6.4; the expected 12 and 6 are those values rounded down.
        activity.getBinding().vncCanvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, x / 2, 0));
        assertArrayEquals(new int[]{1, 12, 6}, pc.pointerEvents.poll(5, TimeUnit.SECONDS));

        // Destroyed in the reverse order of creation: screen, session, then PC.
        screen.destroy();
        session.destroy();
        pc.close();
    }

    @Test
    @Config(shadows = ShadowPlayer.class)
    public void pcInStreamModeIsPlayedOnTheCanvas() throws Exception {
        // ShadowMediaPlayer only accepts a data source that has media info registered; here the
        // info is a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PcVncServer.RTSP_URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PcVncServer pc = new PcVncServer(0, false, true);
        // Given to the canvas in open, and later expected behind the player's Surface.
        SurfaceTexture surface = new SurfaceTexture(false);
        open(pc.getPort(), surface);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && ShadowPlayer.last == null) {
            Thread.sleep(50);
            // Runs tasks posted to the main looper, which Robolectric leaves queued while the test
            // thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowPlayer player = ShadowPlayer.last;
        assertEquals(DataSource.toDataSource(PcVncServer.RTSP_URL), player.getDataSource());
        // The shadow of the player's Surface gives back the SurfaceTexture it was built from.
        assertSame(surface, shadowOf(player.surface).getSurfaceTexture());

        screen.destroy();
        // Destroying the screen alone must take the player to END, before the session is
        // destroyed.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        session.destroy();
        pc.close();
    }
}
