/*
 * Checks that RfbProtoService, started for a PcVncServer whose second flag is true, reports status
 * 1002 to the callback given to launch. launch asks the system to start the service; the test
 * builds and starts that service from the recorded intent. It then waits up to 10 seconds for the
 * first reported status. StatusRecorder only queues statuses: its other callbacks are empty, and
 * getDecoder gives null.
 */
package com.pelnemex.mirrorreceiver.vnc.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.decode.Decoder;
import com.pelnemex.mirrorreceiver.vnc.pc.PcVncServer;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RfbProtoServiceTest {

    @Test
    public void busyPcIsReportedAs1002() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PcVncServer pc = new PcVncServer(0, true, false);
        ConnectionBean connection = new ConnectionBean();
        connection.setAddress("127.0.0.1");
        connection.setPort(pc.getPort());
        StatusRecorder recorder = new StatusRecorder();

        RfbProtoService.launch(app, recorder, connection);
        // Runs the service from the intent launch recorded, as the system would.
        ServiceController<RfbProtoService> session = Robolectric.buildService(RfbProtoService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // A timeout makes poll return null, which fails the comparison. The first status reported
        // must be 1002.
        assertEquals(Integer.valueOf(1002), recorder.statuses.poll(10, TimeUnit.SECONDS));
        session.destroy();
        pc.close();
    }

    private static class StatusRecorder implements RfbCallback {
        /**
         * A blocking queue, so the test can wait for a status that may be reported from another
         * thread.
         */
        final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();

        @Override public void onStatus(int status) { statuses.add(status); }
        @Override public void onDesktopSize(int width, int height) { }
        @Override public Decoder getDecoder() { return null; }
        @Override public void onSurfaceReady() { }
        @Override public void setUpdating(boolean updating) { }
        @Override public void onStreamStart() { }
        @Override public void onLoopStart() { }
        @Override public void onMessage() { }
        @Override public void onScreenCount(int count) { }
        @Override public void onScreenSelected(String rtspUrl, int x, int y, int width, int height) { }
        @Override public void onPptOpen() { }
        @Override public void onPptClose() { }
    }
}
