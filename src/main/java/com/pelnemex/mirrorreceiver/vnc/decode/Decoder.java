/*
 * Data goes from init into the decode methods and then to put. init must run first, because it
 * sets the input stream, the colour table and the pixel width that every read uses. Each decode
 * method reads exactly its rectangle's bytes from the stream and builds a w*h array of opaque ARGB
 * ints, row by row. It then hands that array to put, which writes it into the drawer's bitmap at
 * (x, y) and calls the listener. The Zlib, ZRLE and Tight decoders keep Inflater state across
 * rectangles, so rectangles have to be decoded in the order they arrive.
 */
package com.pelnemex.mirrorreceiver.vnc.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelnemex.mirrorreceiver.vnc.draw.FrameDrawer;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes the rectangles of framebuffer updates (Raw, CopyRect, RRE, CoRRE, Hextile, Zlib, Tight,
 * ZRLE) from the client's stream into the drawer's bitmap, and tells the listener after each one.
 * Pixels are in the client's format: 4 bytes little-endian 0x00RRGGBB, or 1 byte indexing the
 * colour table. Without a drawer the data is read and dropped.
 */
public class Decoder {
    /**
     * May be null. put then skips drawing, and decodeCopyRect returns after reading its source
     * point without calling put or the listener.
     */
    private final FrameDrawer drawer;
    private final DecoderListener listener;
    /**
     * Null until init, so a decode call made before init fails with a NullPointerException.
     */
    private DataInputStream in;
    /**
     * Only read when bytesPerPixel is 1, where each unsigned pixel byte indexes it, so it needs
     * 256 entries. ColorMode.C24bit gives null here, with 32-bit pixels.
     */
    private int[] colorTable;
    /**
     * init sets pixelBits / 8, for example 32 bits gives 4. readPixels only handles 1 and 4.
     */
    private int bytesPerPixel = 4;

    /** The zlib streams live as long as the connection: each rectangle continues them. */
    private final Inflater zlibInflater = new Inflater();
    private final Inflater zrleInflater = new Inflater();
    /**
     * Indexed by the Tight stream number from bits 4-5 of the control byte; the control byte's low
     * 4 bits reset them one by one.
     */
    private final Inflater[] tightInflaters = {new Inflater(), new Inflater(), new Inflater(), new Inflater()};

    public interface DecoderListener {
        void onFrameUpdated();
    }

    public Decoder(FrameDrawer drawer, DecoderListener listener) {
        this.drawer = drawer;
        this.listener = listener;
    }

    /**
     * Keeps the client's stream reference as it is at this call.
     */
    public void init(RfbClient client, int[] colorTable, int pixelBits) {
        in = client.in;
        this.colorTable = colorTable;
        bytesPerPixel = pixelBits / 8;
    }

    /**
     * Example: a 10x2 rectangle of 4-byte pixels reads 80 bytes.
     */
    public void decodeRaw(int x, int y, int w, int h) throws IOException {
        put(readPixels(in, w * h), x, y, w, h);
    }

    public void decodeCopyRect(int x, int y, int w, int h) throws IOException {
        // Both coordinates are read before the drawer check so the stream stays aligned even when
        // nothing is drawn.
        int srcX = in.readUnsignedShort();
        int srcY = in.readUnsignedShort();
        if (drawer == null) {
            return;
        }
        int[] pixels = new int[w * h];
        // The whole source block is copied into a temporary array before setPixels, so overlapping
        // source and target areas still copy correctly.
        drawer.bitmap.getPixels(pixels, 0, w, srcX, srcY, w, h);
        put(pixels, x, y, w, h);
    }

    public void decodeRre(int x, int y, int w, int h) throws IOException {
        int count = in.readInt();
        int[] pixels = filled(w * h, readPixel(in));
        for (int i = 0; i < count; i++) {
            int color = readPixel(in);
            // Java evaluates arguments left to right, so the four 16-bit reads land as x, y, w, h
            // in wire order, after the subrectangle's pixel.
            fill(pixels, w, in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(), color);
        }
        put(pixels, x, y, w, h);
    }

    public void decodeCoRre(int x, int y, int w, int h) throws IOException {
        int count = in.readInt();
        int[] pixels = filled(w * h, readPixel(in));
        for (int i = 0; i < count; i++) {
            int color = readPixel(in);
            // Same as RRE, but the subrectangle x, y, w, h are single bytes.
            fill(pixels, w, in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), color);
        }
        put(pixels, x, y, w, h);
    }

    /**
     * 16x16 tiles, left to right, top to bottom. Background and foreground carry over from one
     * tile to the next.
     */
    public void decodeHextile(int x, int y, int w, int h) throws IOException {
        int[] pixels = new int[w * h];
        int background = 0;
        int foreground = 0;
        // Edge tiles are cut short: w = 40 gives tile widths 16, 16 and 8.
        for (int ty = 0; ty < h; ty += 16) {
            for (int tx = 0; tx < w; tx += 16) {
                int tw = Math.min(16, w - tx);
                int th = Math.min(16, h - ty);
                int mask = in.readUnsignedByte();
                if ((mask & 1) != 0) {
                    copy(readPixels(in, tw * th), tw, th, pixels, w, tx, ty);
                    // A raw tile (bit 1) ignores every other bit, and the next tile starts right
                    // after its pixels.
                    continue;
                }
                if ((mask & 2) != 0) {
                    background = readPixel(in);
                }
                // The tile is filled even when bit 2 is clear, using the background carried over
                // (0 before any was sent).
                fill(pixels, w, tx, ty, tw, th, background);
                if ((mask & 4) != 0) {
                    foreground = readPixel(in);
                }
                if ((mask & 8) != 0) {
                    int count = in.readUnsignedByte();
                    for (int i = 0; i < count; i++) {
                        // Bit 16 puts a pixel before each subrectangle; without it every
                        // subrectangle uses the current foreground.
                        int color = (mask & 16) != 0 ? readPixel(in) : foreground;
                        int xy = in.readUnsignedByte();
                        int wh = in.readUnsignedByte();
                        // Nibbles give position and size minus one: xy 0x35 and wh 0x21 fill 3x2
                        // pixels at tile offset (3, 5).
                        fill(pixels, w, tx + (xy >> 4), ty + (xy & 15), (wh >> 4) + 1, (wh & 15) + 1, color);
                    }
                }
            }
        }
        put(pixels, x, y, w, h);
    }

    public void decodeZlib(int x, int y, int w, int h) throws IOException {
        // A 4-byte compressed length comes first; the inflated bytes are plain pixels in the
        // client format.
        DataInputStream data = inflate(zlibInflater, readBytes(in.readInt()));
        put(readPixels(data, w * h), x, y, w, h);
    }

    /**
     * 64x64 tiles, each with its subencoding: 0 raw, 1 one colour, 2-16 palette with packed
     * indexes, 128 runs, 130-255 palette with runs. Colours are 3 bytes for 4-byte pixels.
     */
    public void decodeZrle(int x, int y, int w, int h) throws IOException {
        DataInputStream data = inflate(zrleInflater, readBytes(in.readInt()));
        int[] pixels = new int[w * h];
        for (int ty = 0; ty < h; ty += 64) {
            for (int tx = 0; tx < w; tx += 64) {
                int tw = Math.min(64, w - tx);
                int th = Math.min(64, h - ty);
                // The subencoding byte comes from the inflated data, not from the socket stream.
                int type = data.readUnsignedByte();
                int[] tile;
                if (type == 0) {
                    tile = new int[tw * th];
                    for (int i = 0; i < tile.length; i++) {
                        tile[i] = readCPixel(data);
                    }
                } else if (type == 1) {
                    tile = filled(tw * th, readCPixel(data));
                } else if (type <= 16) {
                    int[] palette = readPalette(data, type, false);
                    // The palette size is the type, and the index width follows from it. Type 2
                    // gives 1 bit, 3-4 give 2 bits, and 5-16 give 4 bits: type 5 packs two indexes
                    // a byte.
                    tile = unpack(data, palette, type == 2 ? 1 : type <= 4 ? 2 : 4, tw, th);
                } else if (type == 128 || type >= 130) {
                    int[] palette = type == 128 ? null : readPalette(data, type - 128, false);
                    tile = new int[tw * th];
                    for (int i = 0; i < tile.length; ) {
                        int color;
                        int run = 1;
                        if (palette == null) {
                            color = readCPixel(data);
                            run = readRunLength(data);
                        } else {
                            int index = data.readUnsignedByte();
                            // The low 7 bits pick the palette entry. The high bit says a run
                            // length follows; otherwise the run is 1.
                            color = palette[index & 127];
                            if ((index & 128) != 0) {
                                run = readRunLength(data);
                            }
                        }
                        // A run that overshoots the tile is clamped to its end, and the loop stops
                        // because i passes tile.length.
                        Arrays.fill(tile, i, Math.min(tile.length, i + run), color);
                        i += run;
                    }
                } else {
                    throw new IOException("Bad ZRLE subencoding " + type);
                }
                copy(tile, tw, th, pixels, w, tx, ty);
            }
        }
        put(pixels, x, y, w, h);
    }

    /**
     * The control byte resets the streams of its low 4 bits, then says fill (8), JPEG (9) or
     * basic: stream (bits 4-5), optional filter (bit 6) copy 0, palette 1 or gradient 2. Data under
     * 12 bytes comes uncompressed. Colours are 3 bytes R, G, B for 4-byte pixels. Every rectangle
     * is drawn as it comes, so its place in the update (first, last) changes nothing.
     */
    public void decodeTight(int x, int y, int w, int h, boolean first, boolean last) throws IOException {
        int control = in.readUnsignedByte();
        for (int i = 0; i < 4; i++) {
            if ((control >> i & 1) != 0) {
                // Resetting drops that stream's history before this rectangle's data is inflated.
                tightInflaters[i].reset();
            }
        }
        int type = control >> 4;
        if (type == 8) {
            put(filled(w * h, readTPixel(in)), x, y, w, h);
            return;
        }
        if (type == 9) {
            byte[] jpeg = readBytes(readCompactLength());
            Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (picture == null) {
                throw new IOException("Bad Tight JPEG data");
            }
            int[] pixels = new int[w * h];
            picture.getPixels(pixels, 0, w, 0, 0, w, h);
            picture.recycle();
            put(pixels, x, y, w, h);
            return;
        }
        // Types 10-15 are rejected; 0-7 are basic compression, with bit 2 meaning a filter byte
        // follows.
        if (type > 9) {
            throw new IOException("Bad Tight control " + control);
        }
        int filter = (type & 4) != 0 ? in.readUnsignedByte() : 0;
        // The size byte is one less than the count, so palettes hold 1 to 256 colours.
        int[] palette = filter == 1 ? readPalette(in, in.readUnsignedByte() + 1, true) : null;
        int size;
        if (palette != null) {
            // Two colours take 1 bit a pixel with each row padded to a byte: w = 10, h = 3 gives 2
            // * 3 = 6 bytes. Larger palettes take a byte a pixel.
            size = palette.length == 2 ? (w + 7) / 8 * h : w * h;
        } else {
            // For 4-byte pixels, a 4x3 block is 4 * 3 * 3 = 36 bytes.
            size = w * h * tightPixelSize();
        }
        // Below 12 bytes there is no compact length and no zlib. Otherwise the compact length
        // gives the compressed size, and the stream is chosen by type & 3.
        DataInputStream data = size < 12
                ? new DataInputStream(new ByteArrayInputStream(readBytes(size)))
                : inflate(tightInflaters[type & 3], readBytes(readCompactLength()));
        int[] pixels;
        if (palette != null) {
            // Palettes of one and of three or more colours both take 8-bit indexes.
            pixels = unpack(data, palette, palette.length == 2 ? 1 : 8, w, h);
        } else if (filter == 2) {
            pixels = gradient(data, w, h);
        } else {
            pixels = new int[w * h];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = readTPixel(data);
            }
        }
        put(pixels, x, y, w, h);
    }

    /**
     * Each channel is predicted as left + above - above-left, clamped to 0..255, and the data
     * byte is added to it.
     */
    private int[] gradient(DataInputStream data, int w, int h) throws IOException {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            boolean left = i % w > 0;
            boolean up = i >= w;
            int pixel = 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                // Example: left 100, above 120, above-left 90 gives 130, and a data byte of 5
                // gives 135. Missing neighbours count as 0, so the first pixel takes its data
                // bytes as they are.
                int predicted = (left ? pixels[i - 1] >> shift & 255 : 0) + (up ? pixels[i - w] >> shift & 255 : 0)
                        - (left && up ? pixels[i - w - 1] >> shift & 255 : 0);
                predicted = Math.max(0, Math.min(255, predicted));
                // The sum wraps modulo 256. Channels are read R, G, B (shift 16, 8, 0), which is 3
                // bytes a pixel whatever bytesPerPixel is.
                pixel |= (predicted + data.readUnsignedByte() & 255) << shift;
            }
            pixels[i] = pixel;
        }
        return pixels;
    }

    private int readCompactLength() throws IOException {
        // This takes 1 to 3 bytes holding 7, 7 and 8 bits, low bits first. For example, 0x90 0x01
        // gives 0x10 | 1 << 7 = 144.
        int b = in.readUnsignedByte();
        int length = b & 0x7f;
        if ((b & 0x80) != 0) {
            b = in.readUnsignedByte();
            length |= (b & 0x7f) << 7;
            if ((b & 0x80) != 0) {
                length |= in.readUnsignedByte() << 14;
            }
        }
        return length;
    }

    /**
     * Palette indexes of bits width, most significant first, each row starting on a byte.
     */
    private int[] unpack(DataInputStream data, int[] palette, int bits, int w, int h) throws IOException {
        int[] pixels = new int[w * h];
        for (int row = 0; row < h; row++) {
            // bitsLeft starts at 0 on each row, so leftover bits of a row's last byte are skipped.
            int bitsLeft = 0;
            int b = 0;
            for (int col = 0; col < w; col++) {
                if (bitsLeft == 0) {
                    b = data.readUnsignedByte();
                    bitsLeft = 8;
                }
                bitsLeft -= bits;
                // With 2 bits, the byte 0b11100100 yields indexes 3, 2, 1, 0.
                pixels[row * w + col] = palette[(b >> bitsLeft) & ((1 << bits) - 1)];
            }
        }
        return pixels;
    }

    private int[] readPalette(DataInputStream data, int size, boolean tight) throws IOException {
        int[] palette = new int[size];
        for (int i = 0; i < size; i++) {
            palette[i] = tight ? readTPixel(data) : readCPixel(data);
        }
        return palette;
    }

    private int readRunLength(DataInputStream data) throws IOException {
        // The run is 1 plus every byte read, continuing while a byte is 255: 255 then 10 gives
        // 266.
        int run = 1;
        int b;
        do {
            b = data.readUnsignedByte();
            run += b;
        } while (b == 255);
        return run;
    }

    private int tightPixelSize() {
        // 4-byte pixels travel as 3 bytes in Tight; other widths go unchanged.
        return bytesPerPixel == 4 ? 3 : bytesPerPixel;
    }

    private int readTPixel(DataInputStream data) throws IOException {
        if (bytesPerPixel != 4) {
            return readPixel(data);
        }
        // Tight's 3 bytes come red, green, blue; ZRLE's compact pixel below is blue, green, red.
        return 0xff000000 | data.readUnsignedByte() << 16 | data.readUnsignedByte() << 8 | data.readUnsignedByte();
    }

    private int readCPixel(DataInputStream data) throws IOException {
        if (bytesPerPixel != 4) {
            return readPixel(data);
        }
        return 0xff000000 | data.readUnsignedByte() | data.readUnsignedByte() << 8 | data.readUnsignedByte() << 16;
    }

    private int readPixel(DataInputStream data) throws IOException {
        return readPixels(data, 1)[0];
    }

    private int[] readPixels(DataInputStream data, int count) throws IOException {
        // All bytes for the count are read at once, so a short stream fails with EOFException
        // before any pixel is built.
        byte[] b = readBytes(data, count * bytesPerPixel);
        int[] pixels = new int[count];
        for (int i = 0; i < count; i++) {
            if (bytesPerPixel == 1) {
                pixels[i] = colorTable[b[i] & 255];
            } else {
                int o = i * 4;
                // Little-endian 0x00RRGGBB: the bytes 0x33 0x22 0x11 0x00 give 0xFF112233, with
                // alpha forced to opaque.
                pixels[i] = 0xff000000 | (b[o + 2] & 255) << 16 | (b[o + 1] & 255) << 8 | b[o] & 255;
            }
        }
        return pixels;
    }

    private byte[] readBytes(int length) throws IOException {
        return readBytes(in, length);
    }

    private static byte[] readBytes(DataInputStream data, int length) throws IOException {
        byte[] b = new byte[length];
        data.readFully(b);
        return b;
    }

    /**
     * Inflates all of one rectangle's data; the server flushes its stream at each rectangle's end.
     */
    private static DataInputStream inflate(Inflater inflater, byte[] compressed) throws IOException {
        inflater.setInput(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            // The loop drains output until all input is consumed. An inflate call that returns 0
            // while input remains (finished stream or dictionary needed) would repeat forever, so
            // it throws instead.
            while (!inflater.needsInput()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && !inflater.needsInput()) {
                    throw new IOException("Bad zlib data");
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        }
        // Readers that run past the inflated bytes get EOFException rather than reading the
        // socket.
        return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
    }

    private static int[] filled(int count, int color) {
        int[] pixels = new int[count];
        Arrays.fill(pixels, color);
        return pixels;
    }

    private static void fill(int[] pixels, int stride, int x, int y, int w, int h, int color) {
        for (int row = y; row < y + h; row++) {
            // Rows are offset by stride, the full rectangle width, so a tile-sized fill lands
            // inside a larger array.
            Arrays.fill(pixels, row * stride + x, row * stride + x + w, color);
        }
    }

    private static void copy(int[] tile, int tw, int th, int[] pixels, int stride, int x, int y) {
        for (int row = 0; row < th; row++) {
            // Copies a tile's rows one by one into the rectangle array with its top-left at (x,
            // y).
            System.arraycopy(tile, row * tw, pixels, (y + row) * stride + x, tw);
        }
    }

    private void put(int[] pixels, int x, int y, int w, int h) {
        if (drawer != null && drawer.bitmap != null) {
            drawer.bitmap.setPixels(pixels, 0, w, x, y, w, h);
        }
        // The listener is called after every rectangle, even when no bitmap was written.
        if (listener != null) {
            listener.onFrameUpdated();
        }
    }
}
