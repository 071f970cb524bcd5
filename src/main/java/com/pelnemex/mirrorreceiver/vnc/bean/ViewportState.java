/*
 * Read-only holder of a viewport's offset and whether it is scaled; a new instance reports 0, 0
 * and false.
 */
package com.pelnemex.mirrorreceiver.vnc.bean;

public class ViewportState {
    private int offsetX;
    private int offsetY;
    private boolean scaled;

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isScaled() {
        return scaled;
    }
}
