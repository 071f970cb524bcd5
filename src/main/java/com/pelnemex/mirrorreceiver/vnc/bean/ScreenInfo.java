package com.pelnemex.mirrorreceiver.vnc.bean;

/**
 * One PC screen from message 70: its place in the desktop layout, its size and its index.
 */
public class ScreenInfo {
    private int x;
    private int y;
    private int width;
    private int height;
    private int index;

    public ScreenInfo(int x, int y, int width, int height, int index) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.index = index;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
