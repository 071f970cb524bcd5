/*
 * Checks that with a CanvasScaling of 2, a 400x300 VncCanvas over an 800x600 framebuffer reports
 * 200x150 visible: its own size divided by the scale, not the framebuffer's.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelnemex.mirrorreceiver.vnc.draw.VncFrameDrawer;
import com.pelnemex.mirrorreceiver.vnc.scaling.CanvasScaling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VncCanvasTest {

    @Test
    public void zoomedInTheViewShowsItsOwnSizeOverTheScale() {
        Application app = RuntimeEnvironment.getApplication();
        VncCanvas canvas = new VncCanvas(app, null);
        // layout gives the view its 400x300 size without any window.
        canvas.layout(0, 0, 400, 300);
        canvas.drawer = new VncFrameDrawer(800, 600, new VncTextureView(app, null), 400, 300, 64);
        canvas.scaling = new CanvasScaling(2f);
        assertEquals(200, canvas.getVisibleWidth());
        assertEquals(150, canvas.getVisibleHeight());
    }
}
