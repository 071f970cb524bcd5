/*
 * Two static fields for a source screen size, which stay 0 until something assigns them.
 */
package com.pelnemex.mirrorcast.screencast.mirror.shotmirror;

/**
 * 截图模式的源屏幕尺寸。
 */
public class ShotmirrorCast {
    public static int sourceWidth;
    public static int sourceHeight;
}
