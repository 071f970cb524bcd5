/*
 * Checks YuvUtil's conversion to NV21 on a 4x2 frame, in two ways. One test converts a plain NV12
 * array. The other converts an ImageProxy built with java.lang.reflect.Proxy, whose planes are
 * read-only views into the expected NV21 bytes themselves.
 */
package com.pelnemex.mirrorcast.util;

import static org.junit.Assert.assertArrayEquals;

import androidx.camera.core.ImageProxy;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YuvUtilTest {
    /**
     * Expected result: 8 Y bytes, then the V,U pairs (21,11) and (22,12).
     */
    private static final byte[] NV21 = {1, 2, 3, 4, 5, 6, 7, 8, 21, 11, 22, 12};

    /** NV12's U,V pairs become NV21's V,U pairs; the Y plane is copied as it is. */
    @Test
    public void nv12BecomesNv21() {
        byte[] nv12 = {1, 2, 3, 4, 5, 6, 7, 8, 11, 21, 12, 22};
        byte[] nv21 = new byte[nv12.length];
        YuvUtil.copyToNv21(nv12, nv21, 4, 2);
        assertArrayEquals(NV21, nv21);
    }

    /** A camera frame with read-only, interleaved V and U planes is read pair by pair. */
    @Test
    public void readOnlyInterleavedFrameBecomesNv21() {
        // vu views the 4 chroma bytes, and u is the same memory shifted by one byte. Together they
        // form interleaved chroma planes with pixel stride 2.
        ByteBuffer vu = ByteBuffer.wrap(NV21, 8, 4).slice().asReadOnlyBuffer();
        ByteBuffer u = ((ByteBuffer) vu.duplicate().position(1)).slice();
        ImageProxy.PlaneProxy[] planes = {plane(ByteBuffer.wrap(NV21, 0, 8).slice(), 1), plane(u, 2), plane(vu, 2)};
        // Every call other than getPlanes and getWidth answers 2, so getHeight gives 2.
        ImageProxy image = (ImageProxy) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ImageProxy.class},
                (proxy, method, args) -> method.getName().equals("getPlanes") ? planes
                        : method.getName().equals("getWidth") ? 4 : 2);
        assertArrayEquals(NV21, YuvUtil.imageProxyToNv21(image));
    }

    private static ImageProxy.PlaneProxy plane(ByteBuffer buffer, int pixelStride) {
        // Every plane reports row stride 4; any other call answers pixelStride.
        return (ImageProxy.PlaneProxy) Proxy.newProxyInstance(YuvUtilTest.class.getClassLoader(), new Class<?>[]{ImageProxy.PlaneProxy.class},
                (proxy, method, args) -> method.getName().equals("getBuffer") ? buffer
                        : method.getName().equals("getRowStride") ? 4 : pixelStride);
    }
}
