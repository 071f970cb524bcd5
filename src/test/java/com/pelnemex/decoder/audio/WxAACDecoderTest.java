/*
 * Drives WxAACDecoder against a Robolectric shadow AAC codec and a shadow AudioTrack, and checks
 * the format it configures, the bytes it feeds and the PCM it plays. startDecoder registers a fake
 * codec that records each input frame in fed, writes the fixed PCM bytes out and logs each
 * configure in formats. It also hooks a listener that collects AudioTrack writes in played. The
 * decoder works on its own threads, so the tests poll these lists with bounded sleeps. tearDown
 * stops the decoder and removes both shadow hooks, so the next test starts with none registered.
 */
package com.pelnemex.decoder.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaCrypto;
import android.view.Surface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WxAACDecoderTest {
    // ADTS as the sender's encoder writes it: AAC LC, 48 kHz, stereo, frame length 16 with header
    private static final byte[] ADTS_FRAME = {(byte) 0xff, (byte) 0xf9, 0x4c, (byte) 0x80, 0x02, 0x1f, (byte) 0xfc,
            0x21, 0x10, 0x05, 0x20, (byte) 0xa4, 0x1b, (byte) 0xff, (byte) 0xc0, 0x00};
    /**
     * The fake codec writes these four bytes for every input frame, so any frame that reaches the
     * AudioTrack shows up in played as exactly this array.
     */
    private static final byte[] PCM = {1, 2, 3, 4};

    /**
     * Copy-on-write lists, because codec callbacks and AudioTrack writes arrive on the decoder's
     * threads while the test thread reads them.
     */
    private final List<MediaFormat> formats = new CopyOnWriteArrayList<>();
    private final List<byte[]> fed = new CopyOnWriteArrayList<>();
    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so tearDown can remove the same listener instance that startDecoder added.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.add(data);
    private WxAACDecoder decoder;

    @After
    public void tearDown() {
        // Both tests call startDecoder, so decoder is set by the time this runs.
        decoder.stop();
        ShadowAudioTrack.removeAudioDataListener(listener);
        ShadowMediaCodec.clearCodecs();
    }

    private void startDecoder() throws InterruptedException {
        // The codec is registered under the AAC MIME type before the decoder is built, so the
        // codec created at construction is this fake.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                byte[] frame = new byte[in.remaining()];
                in.get(frame);
                fed.add(frame);
                out.put(PCM);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                formats.add(format);
            }
        }));
        ShadowAudioTrack.addAudioDataListener(listener);
        // Construction alone starts decoding, with no openDecode call; configure then happens on
        // another thread.
        decoder = new WxAACDecoder("127.0.0.1");
        // Waits up to 250 × 20 ms = 5 s for the configure; past that the test goes on, and a
        // missing format fails at formats.get(0).
        for (int i = 0; i < 250 && formats.isEmpty(); i++) Thread.sleep(20);
    }

    @Test
    public void adtsFramesAreDecodedWholeAndPlayed() throws Exception {
        startDecoder();

        // the codec reports its output format first, so the first PCM comes out with the second frame
        decoder.putData(ADTS_FRAME, ADTS_FRAME.length);
        decoder.putData(ADTS_FRAME, ADTS_FRAME.length);
        // Waits up to 5 s for the first AudioTrack write.
        for (int i = 0; i < 250 && played.isEmpty(); i++) Thread.sleep(20);

        MediaFormat format = formats.get(0);
        assertEquals(1, format.getInteger(MediaFormat.KEY_IS_ADTS));
        assertEquals(48000, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        assertEquals(2, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        ByteBuffer csd = format.getByteBuffer("csd-0");
        assertArrayEquals(new byte[]{0x11, (byte) 0x90}, new byte[]{csd.get(0), csd.get(1)}); // AAC LC, 48 kHz, stereo
        // The codec receives the frame exactly as passed, header included, neither split nor
        // stripped.
        assertArrayEquals(ADTS_FRAME, fed.get(0));
        assertArrayEquals(PCM, played.get(0));
    }

    @Test
    public void aFrameAfterStopIsDroppedAndARestartPlaysAgain() throws Exception {
        startDecoder();
        // Stopping before the put checks that a frame arriving afterwards is dropped, not kept for
        // the next start.
        decoder.stop();
        // the sender's frame can still arrive after the session stopped its decoder
        decoder.putData(ADTS_FRAME, ADTS_FRAME.length);

        // openDecode configures a new codec, which makes formats reach two; waiting for that
        // ensures the next frames go to the restarted codec.
        decoder.openDecode();
        for (int i = 0; i < 250 && formats.size() < 2; i++) Thread.sleep(20);
        decoder.putData(ADTS_FRAME, ADTS_FRAME.length);
        decoder.putData(ADTS_FRAME, ADTS_FRAME.length);
        for (int i = 0; i < 250 && played.isEmpty(); i++) Thread.sleep(20);

        // One configure per start, and only the two frames sent after the restart reach the codec:
        // the one sent while stopped is never fed.
        assertEquals(2, formats.size());
        assertEquals(2, fed.size());
        assertArrayEquals(PCM, played.get(0));
    }
}
