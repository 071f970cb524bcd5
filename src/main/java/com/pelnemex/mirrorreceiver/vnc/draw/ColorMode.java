package com.pelnemex.mirrorreceiver.vnc.draw;

import com.pelnemex.mirrorreceiver.vnc.procotol.RfbClient;

import java.io.IOException;

/**
 * Pixel formats the client asks the PC for. The model name is the constant's name, so
 * valueOf(getModelName()) gives the mode back.
 */
public enum ColorMode {
    /** 32 bits a pixel, 8 a channel: red in bits 16-23, green 8-15, blue 0-7; no colour table. */
    C24bit(32, 24);

    private final int pixelBits;
    private final int depth;

    ColorMode(int pixelBits, int depth) {
        this.pixelBits = pixelBits;
        this.depth = depth;
    }

    public String getModelName() {
        return name();
    }

    public void setup(RfbClient client) throws IOException {
        client.setPixelFormat(pixelBits, depth, 16, 8, 0);
    }

    public int getPixelBits() {
        return pixelBits;
    }

    public int[] getColorTable() {
        return null;
    }
}
