package com.pelnemex.mirrorreceiver.vnc.draw;

import android.graphics.Bitmap;

/**
 * Holds the framebuffer picture the decoder writes into.
 */
public abstract class FrameDrawer {
    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;

    /**
     * The cursor moved: the picture under its old and new place must be shown again.
     */
    public abstract void invalidateMousePosition();

    public abstract void scrollChanged(int scrollX, int scrollY);
}
