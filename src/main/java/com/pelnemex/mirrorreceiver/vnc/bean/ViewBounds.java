/*
 * Immutable rectangle given by position and size, plus a visibility flag.
 */
package com.pelnemex.mirrorreceiver.vnc.bean;

public class ViewBounds {
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean visible;

    /**
     * Values are stored as given; nothing checks that width or height are positive.
     */
    public ViewBounds(int x, int y, int width, int height, boolean visible) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.visible = visible;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isVisible() {
        return visible;
    }
}
