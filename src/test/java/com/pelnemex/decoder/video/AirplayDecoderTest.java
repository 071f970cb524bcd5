/*
 * Tests AirplayDecoder's frame queue and how it feeds Robolectric's shadow MediaCodec, and checks
 * that release on another thread returns after a failed prepare, for this decoder and for
 * AirplayDecoderBack. Frames enter dataList through putDataToList and leave it when the codec
 * offers an input buffer. Those codec callbacks run on the main looper, which a test steps one
 * task at a time. JUnit builds a new test object per test, so each test gets a fresh decoder with
 * an empty dataList. tearDown releases it and clears any codec a test registered.
 */
package com.pelnemex.decoder.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirplayDecoderTest {
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84};
    private static final byte[] P = {0, 0, 0, 1, 0x41, (byte) 0x9a, 0x02};

    private final AirplayDecoder decoder = new AirplayDecoder(null);

    @After
    public void tearDown() {
        decoder.release();
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void queuedFramesReachTheCodecInOrder() {
        List<byte[]> fed = new ArrayList<>();
        // Empty inputs are not logged, so fed holds only real frames; each input is echoed as
        // output.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            if (frame.length > 0) {
                fed.add(frame);
            }
            out.put(frame);
        }));
        // prepare succeeds against the fake codec; the puts that follow depend on it, since a put
        // before prepare is refused (see framesAreRefusedWithoutCodecOrStartCode).
        assertTrue(decoder.prepare(1280, 720));
        assertTrue(decoder.putDataToList(IDR));
        assertTrue(decoder.putDataToList(P));

        // the codec keeps offering buffers while the queue is empty, so run its callbacks one by one
        for (int i = 0; i < 20 && fed.size() < 2; i++) {
            // At most 20 single tasks, stopping as soon as both frames are fed.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertEquals(2, fed.size());
        assertArrayEquals(IDR, fed.get(0));
        assertArrayEquals(P, fed.get(1));
        // A frame fed to the codec is removed from dataList.
        assertTrue(decoder.dataList.isEmpty());
    }

    @Test
    public void fullQueueDropsUpToTheNextKeyFrame() {
        // Only the queue bound is exercised here; prepare's result is not checked.
        decoder.prepare(1280, 720);
        // A clone has the same bytes but is a distinct object, so assertSame can tell which IDR
        // heads the queue afterwards.
        byte[] secondIdr = IDR.clone();
        decoder.putDataToList(IDR);
        for (int i = 0; i < 49; i++) decoder.putDataToList(P);
        decoder.putDataToList(secondIdr);
        for (int i = 0; i < 49; i++) decoder.putDataToList(P);
        // IDR, 49 P, second IDR and 49 P fill the queue to 100.
        assertEquals(100, decoder.dataList.size());

        // A put on the full queue drops frames from the front up to the next key frame: the first
        // IDR and its 49 P frames, 50 in all, leave 50, and the new P makes 51.
        decoder.putDataToList(P);

        assertEquals(51, decoder.dataList.size());
        assertSame(secondIdr, decoder.dataList.get(0));
    }

    @Test
    public void framesAreRefusedWithoutCodecOrStartCode() {
        assertFalse(decoder.putDataToList(IDR));
        decoder.prepare(1280, 720);
        // A codec is ready at this point, so this refusal comes from the missing start code alone.
        assertFalse(decoder.putDataToList(new byte[]{1, 2, 3, 4, 5}));
        decoder.release();
        // Release makes puts refused again, and none of the three refused frames was queued.
        assertFalse(decoder.putDataToList(P));
        assertTrue(decoder.dataList.isEmpty());
    }

    @Test
    public void releaseOnAnotherThreadEndsAfterAFailedPrepare() throws Exception {
        // Registers a codec whose configure throws, so prepare fails for any size.
        refuseConfigure();
        AirplayDecoder failed = new AirplayDecoder(null);
        assertFalse(failed.prepare(3840, 2160));
        // release must finish within 5 s on another thread even though prepare failed; a hang
        // leaves the thread alive and fails the assertion.
        assertTrue(endsOnAnotherThread(failed::release));

        // the older decoder gives up only after its 100x100 fallback fails too
        AirplayDecoderBack back = new AirplayDecoderBack(null);
        assertFalse(back.prepare(1280, 720));
        assertTrue(endsOnAnotherThread(back::release));
    }

    /** A device whose decoder takes no format at all, as for a size or type it does not support. */
    private static void refuseConfigure() {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalArgumentException("unsupported format " + format);
            }
        }));
    }

    /**
     * Runs the call on a daemon thread so a stuck call cannot keep the JVM alive, waits at most 5
     * s, and returns whether it finished in that time.
     */
    private static boolean endsOnAnotherThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.setDaemon(true);
        thread.start();
        thread.join(5000);
        return !thread.isAlive();
    }
}
