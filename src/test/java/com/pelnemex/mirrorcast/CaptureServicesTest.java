package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnemex.mirrorcast.service.AudioRecordService;
import com.pelnemex.mirrorcast.service.CastScreenBitmapService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CaptureServicesTest {

    @Before
    public void setUp() {
        MirrorCastApplication.init(RuntimeEnvironment.getApplication(), new Intent(), "TV");
    }

    /**
     * The audio service builds its recorder in a format AudioRecord takes and enters the foreground
     * with a notification the system accepts (one with a small icon).
     */
    @Test
    public void audioRecordServiceStartsInForeground() {
        ServiceController<AudioRecordService> controller = Robolectric.buildService(AudioRecordService.class).create();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon());
        controller.destroy();
    }

    /** A sticky restart after process death comes with no intent: the screenshot service stops. */
    @Test
    public void screenshotServiceRestartedWithoutIntentStops() {
        CastScreenBitmapService service = Robolectric.buildService(CastScreenBitmapService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
