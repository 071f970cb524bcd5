/*
 * Checks that CheckIFrame.isIFrame finds key frames in short NAL-unit byte arrays for H.264 and
 * H.265, both alone and after parameter-set units in the same array, and rejects other slices.
 */
package com.pelnemex.decoder.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckIFrameTest {

    /**
     * Takes ints so hex literals above 0x7f need no cast each; the byte cast keeps the low eight
     * bits.
     */
    private static byte[] nal(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return data;
    }

    @Test
    public void h264IdrIsKeyOtherSlicesAreNot() {
        assertTrue(CheckIFrame.isIFrame(nal(0, 0, 0, 1, 0x65, 0x88, 0x84)));
        // SPS and PPS ahead of the IDR in one array
        assertTrue(CheckIFrame.isIFrame(nal(0, 0, 0, 1, 0x67, 0x42, 0xc0, 0x1f, 0, 0, 0, 1, 0x68, 0xce, 0x3c, 0x80, 0, 0, 1, 0x65, 0x88)));
        assertFalse(CheckIFrame.isIFrame(nal(0, 0, 0, 1, 0x41, 0x9a, 0x02)));
        // The first unit of the SPS-and-PPS array above, on its own, is not a key frame.
        assertFalse(CheckIFrame.isIFrame(nal(0, 0, 0, 1, 0x67, 0x42, 0xc0, 0x1f)));
    }

    @Test
    public void h265IrapIsKeyOtherSlicesAreNot() {
        assertTrue(CheckIFrame.isIFrame(nal(0, 0, 0, 1, 0x26, 0x01, 0xaf, 0x05)));  // IDR_W_RADL
        // VPS, SPS, PPS ahead of the IDR_N_LP
        assertTrue(CheckIFrame.isIFrame(nal(0, 0, 0, 1, 0x40, 0x01, 0x0c, 0, 0, 0, 1, 0x42, 0x01, 0x01, 0, 0, 0, 1, 0x44, 0x01, 0xc1, 0, 0, 0, 1, 0x28, 0x01, 0xaf)));
        assertFalse(CheckIFrame.isIFrame(nal(0, 0, 0, 1, 0x02, 0x01, 0xd0, 0x09)));  // TRAIL_R
    }
}
