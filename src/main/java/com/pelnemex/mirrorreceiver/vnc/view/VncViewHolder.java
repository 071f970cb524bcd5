package com.pelnemex.mirrorreceiver.vnc.view;

/**
 * View holder of the VNC screen.
 */
public abstract class VncViewHolder extends BaseViewHolder {

    /**
     * Told where the cursor is, in view pixels, while the canvas only applies its transform.
     */
    public interface MouseCallback {
        void onMouseMoved(int x, int y);
    }
}
