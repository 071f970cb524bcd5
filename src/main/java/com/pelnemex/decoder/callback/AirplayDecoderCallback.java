package com.pelnemex.decoder.callback;

/**
 * 视频解码器回调
 */
public interface AirplayDecoderCallback {
    /**
     * Nothing was rendered within 3 s of preparing the decoder, for example a black screen.
     */
    void onRenderError();

    /**
     * The decoder reported the size it really decodes at.
     */
    void resetFormat(int width, int height);
}
