/*
 * Computes the long side of a 16:9 frame from its short side. Integer division truncates, and an
 * odd result is raised by one: 100 gives 1600 / 9 = 177, which is returned as 178.
 */
package com.pelnemex.mirrorcast.screencast.mirror;

/**
 * 由投屏短边求 16:9 横屏的长边，结果取偶数。例如 720 得 1280。
 */
public class ResolutionCalculator {
    public static int getLandscapeWidth(int width) {
        int landscapeWidth = width * 16 / 9;
        return landscapeWidth % 2 == 0 ? landscapeWidth : landscapeWidth + 1;
    }
}
