package com.pelnemex.mirrorreceiver.vnc.scaling;

/**
 * Zoom of the canvas over the fitted picture: 1 shows it whole, more than 1 crops it, which is
 * when panning makes sense.
 */
public class CanvasScaling {
    private final float scale;

    public CanvasScaling(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public boolean isAbleToPan() {
        return scale > 1f;
    }
}
