package com.pelnemex.mirrorreceiver.vnc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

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

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VncCanvasActivityTest {

    @Test
    public void sessionShowsThePcScreenAndSendsTouchesToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReceiverConfig.getInstance().init(app, "TV");
        PcVncServer pc = new PcVncServer(0, false);
        Intent intent = new Intent(app, VncCanvasActivity.class).putExtra("ip_key", "127.0.0.1")
                .putExtra("vncPort", pc.getPort()).putExtra("password_key", "1234").putExtra("center", true);
        ActivityController<VncCanvasActivity> screen = Robolectric.buildActivity(VncCanvasActivity.class, intent).setup();
        ServiceController<RfbProtoService> session = Robolectric.buildService(RfbProtoService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        VncCanvasActivity activity = screen.get();
        long end = SystemClock.uptimeMillis() + 10000;
        FrameDrawer drawer = null;
        while (SystemClock.uptimeMillis() < end && (drawer == null || drawer.bitmap.getPixel(63, 31) != 0xffffffff)) {
            Thread.sleep(50);
            drawer = activity.getBinding().vncCanvas.drawer;
        }
        assertTrue(VncManager.getInstance().isConnected());
        assertTrue(drawer != null && drawer.bitmap.getPixel(0, 0) == 0xffff0000 && drawer.bitmap.getPixel(63, 31) == 0xffffffff);

        // The 64x32 picture is fitted to the screen's width, so a touch at a fifth of the
        // screen's width lands at a fifth of the PC's.
        float x = activity.getResources().getDisplayMetrics().widthPixels / 5f;
        activity.getBinding().vncCanvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, x / 2, 0));
        assertArrayEquals(new int[]{1, 12, 6}, pc.pointerEvents.poll(5, TimeUnit.SECONDS));

        screen.destroy();
        session.destroy();
        pc.close();
    }
}
