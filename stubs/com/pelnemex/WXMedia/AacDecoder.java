package com.pelnemex.WXMedia;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the JNI class of the native soft AAC decoder, whose library can't be had. It only
 * lets WxAACDecoder's soft path run: Open hands out a handle, the output is always stereo, and
 * Decode gives silence (no AAC is decoded).
 */
public class AacDecoder {
    private static final AtomicLong handles = new AtomicLong();

    public static long Open(byte[] config, int len) {
        return handles.incrementAndGet();
    }

    public static void Close(long decoder) {
    }

    public static int GetChannel(long decoder) {
        return 2;
    }

    public static int Decode(long decoder, byte[] in, int len, byte[] out) {
        Arrays.fill(out, (byte) 0);
        return out.length;
    }
}
