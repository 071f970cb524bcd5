package com.pelnemex.mirrorreceiver.vnc.draw;

import android.graphics.Bitmap;

import com.pelnemex.mirrorreceiver.vnc.view.VncTextureView;

/**
 * Framebuffer picture of a VncTextureView, one bitmap pixel a framebuffer pixel. It takes 4 bytes a
 * pixel when 7 bytes a pixel fit the app's heap (the estimate VncTextureView.configure uses), else 2.
 */
public class VncFrameDrawer extends FrameDrawer {
    private final VncTextureView canvas;

    public VncFrameDrawer(int framebufferWidth, int framebufferHeight, VncTextureView canvas,
                          int surfaceWidth, int surfaceHeight, int memoryClassMb) {
        this.canvas = canvas;
        bitmapWidth = framebufferWidth;
        bitmapHeight = framebufferHeight;
        boolean full = (long) framebufferWidth * framebufferHeight * 7 <= memoryClassMb * 1024L * 1024L;
        bitmap = Bitmap.createBitmap(framebufferWidth, framebufferHeight,
                full ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    }

    @Override
    public void invalidateMousePosition() {
        canvas.redraw();
    }

    @Override
    public void scrollChanged(int scrollX, int scrollY) {
        canvas.redraw();
    }
}
