/*
 * Holds width, height and a full-screen flag as public, mutable fields with no validation, so zero
 * or negative sizes pass through.
 */
package com.pelnemex.mirrorcast.screencast.bean;

/**
 * 镜像客户端的屏幕尺寸及是否全屏显示。
 */
public class ScreenConfigBean {
    public int width;
    public int height;
    public boolean isFull;

    public ScreenConfigBean(int width, int height, boolean isFull) {
        this.width = width;
        this.height = height;
        this.isFull = isFull;
    }
}
