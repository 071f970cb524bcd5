/*
 * Feeds Decoder hand-built rectangle bytes over a real loopback socket and reads the results from
 * the VncFrameDrawer's bitmap. decoderFor connects an RfbClient to a one-shot ServerSocket, writes
 * every byte from the accepted peer up front, and initialises the decoder for 32-bit pixels. Each
 * test then calls one decode method with the rectangle's x, y, width and height. closePeer closes
 * the peer after each test.
 */
package com.pelnemex.mirrorreceiver.vnc.decode;

import static org.junit.Assert.assertEquals;

import com.pelnemex.mirrorreceiver.vnc.draw.VncFrameDrawer;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbClient;
import com.pelnemex.mirrorreceiver.vnc.view.VncTextureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * Each encoding on small hand-made rectangles in a 4x4 framebuffer of 32-bit pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
    private static final int RED = 0xffff0000;
    private static final int GREEN = 0xff00ff00;
    private static final int BLUE = 0xff0000ff;

    private final VncFrameDrawer drawer = new VncFrameDrawer(4, 4,
            new VncTextureView(RuntimeEnvironment.getApplication(), null), 4, 4, 256);
    private Socket peer;

    /** A 32-bit pixel as the client receives it: little-endian 0x00RRGGBB. */
    private static byte[] pixel(int color) {
        // The bytes are B, G, R, then 0, and the alpha byte is dropped: RED 0xffff0000 gives
        // {0x00, 0x00, 0xff, 0}.
        return new byte[]{(byte) color, (byte) (color >> 8), (byte) (color >> 16), 0};
    }

    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof byte[]) {
                out.write((byte[]) part, 0, ((byte[]) part).length);
            } else {
                // Integers are written as single bytes (their low 8 bits), used for flag, count
                // and coordinate bytes.
                out.write((Integer) part);
            }
        }
        return out.toByteArray();
    }

    private static byte[] u16(int value) {
        // Big-endian, as RFB sends counts and coordinates.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    private static byte[] u32(int value) {
        // A fresh ByteBuffer is big-endian, so this writes the most significant byte first.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        byte[] out = new byte[data.length + 64];
        // SYNC_FLUSH emits all input without ending the stream, as one rectangle of a continuing
        // zlib stream. The result is prefixed with its 4-byte length, and the 64 spare bytes cover
        // header overhead on these tiny inputs.
        int n = deflater.deflate(out, 0, out.length, Deflater.SYNC_FLUSH);
        return bytes(u32(n), Arrays.copyOf(out, n));
    }

    /** A decoder reading the given bytes from the PC's side of a loopback connection. */
    private Decoder decoderFor(byte[] data) throws Exception {
        // Backlog 1 on loopback. The try closes only the listening socket; the accepted peer stays
        // open.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            RfbClient client = new RfbClient("127.0.0.1", server.getLocalPort());
            // The client's connection waits in the backlog, so accepting after RfbClient's
            // construction finds it.
            peer = server.accept();
            // All input is written before any decoding; it is small enough to sit in the socket
            // buffers.
            peer.getOutputStream().write(data);
            Decoder decoder = new Decoder(drawer, null);
            decoder.init(client, null, 32);
            return decoder;
        }
    }

    private int at(int x, int y) {
        return drawer.bitmap.getPixel(x, y);
    }

    @After
    public void closePeer() throws Exception {
        peer.close();
    }

    @Test
    public void rawTakesPixelsRowByRow() throws Exception {
        // The 2x2 pixels at (1,1) are read row by row: red (1,1), green (2,1), blue (1,2), red
        // (2,2).
        decoderFor(bytes(pixel(RED), pixel(GREEN), pixel(BLUE), pixel(RED))).decodeRaw(1, 1, 2, 2);
        assertEquals(RED, at(1, 1));
        assertEquals(GREEN, at(2, 1));
        assertEquals(BLUE, at(1, 2));
    }

    @Test
    public void copyRectCopiesFromTheFramebuffer() throws Exception {
        // CopyRect reads its source x and y as two u16 values, here (0,0), where decodeRaw has
        // just drawn blue.
        Decoder decoder = decoderFor(bytes(pixel(BLUE), u16(0), u16(0)));
        decoder.decodeRaw(0, 0, 1, 1);
        decoder.decodeCopyRect(3, 2, 1, 1);
        assertEquals(BLUE, at(3, 2));
    }

    @Test
    public void rrePaintsSubrectanglesOverTheBackground() throws Exception {
        // One subrectangle on a red background. The green subrect starts at (1,0) relative to
        // (2,2), with size 1x2, so it covers (3,2) and (3,3).
        decoderFor(bytes(u32(1), pixel(RED), pixel(GREEN), u16(1), u16(0), u16(1), u16(2))).decodeRre(2, 2, 2, 2);
        assertEquals(RED, at(2, 2));
        assertEquals(GREEN, at(3, 3));
    }

    @Test
    public void coRreHasByteCoordinates() throws Exception {
        // The same shape with one-byte fields: the subrect at x=1, y=0, size 1x2 turns column 1
        // green and leaves (0,1) red.
        decoderFor(bytes(u32(1), pixel(RED), pixel(GREEN), 1, 0, 1, 2)).decodeCoRre(0, 0, 2, 2);
        assertEquals(RED, at(0, 1));
        assertEquals(GREEN, at(1, 1));
    }

    @Test
    public void hextileUsesBackgroundForegroundAndSubrects() throws Exception {
        // background, foreground and one 2x1 subrect at (1, 2)
        decoderFor(bytes(2 | 4 | 8, pixel(RED), pixel(GREEN), 1, 0x12, 0x10)).decodeHextile(0, 0, 4, 4);
        // Flags 2|4|8 mean background, foreground and any-subrects; the subrect count is 1. 0x12
        // packs x=1, y=2, and 0x10 packs width-1=1, height-1=0. So green covers (1,2) and (2,2),
        // and red fills the rest.
        assertEquals(RED, at(0, 0));
        assertEquals(GREEN, at(1, 2));
        assertEquals(GREEN, at(2, 2));
        assertEquals(RED, at(3, 2));
    }

    @Test
    public void zlibInflatesRawPixels() throws Exception {
        // The decoder reads the 4-byte length, inflates, and places two raw pixels in row 3.
        decoderFor(deflate(bytes(pixel(GREEN), pixel(BLUE)))).decodeZlib(0, 3, 2, 1);
        assertEquals(GREEN, at(0, 3));
        assertEquals(BLUE, at(1, 3));
    }

    @Test
    public void tightFillsAndMapsTwoColourPalettes() throws Exception {
        // fill with R, G, B = 0, 0, 255; then a 2x2 two-colour palette rectangle, one bit a pixel,
        // rows starting on a byte, sent uncompressed as it is under 12 bytes
        Decoder decoder = decoderFor(bytes(0x80, 0, 0, 255, 0x40, 1, 1, 255, 0, 0, 0, 255, 0, 0b01000000, 0b10000000));
        decoder.decodeTight(0, 0, 4, 4, true, false);
        assertEquals(BLUE, at(3, 3));
        decoder.decodeTight(2, 2, 2, 2, false, true);
        // The row bytes 0b01000000 and 0b10000000 give indices 0,1 and 1,0, so the rows read red,
        // green and then green, red.
        assertEquals(RED, at(2, 2));
        assertEquals(GREEN, at(3, 2));
        assertEquals(GREEN, at(2, 3));
        assertEquals(RED, at(3, 3));
    }

    @Test
    public void zrleDecodesRunsOfThreeBytePixels() throws Exception {
        // plain RLE tile: red (B, G, R bytes) run of 3, then green run of 1
        decoderFor(deflate(bytes(128, 0, 0, 255, 2, 0, 255, 0, 0))).decodeZrle(0, 1, 4, 1);
        // Subencoding 128 is plain RLE. Red (bytes 0,0,255) with run byte 2 gives 3 pixels, then
        // green with run byte 0 gives 1, filling the 4x1 row.
        assertEquals(RED, at(0, 1));
        assertEquals(RED, at(2, 1));
        assertEquals(GREEN, at(3, 1));
    }
}
