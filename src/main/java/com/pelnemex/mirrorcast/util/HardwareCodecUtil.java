/*
 * Checks whether the device can run an H.264 encoder in a chosen bitrate mode. It builds a video
 * format at the application's video size, tries to create and configure an encoder, and then
 * releases it. A successful configure counts as support.
 */
package com.pelnemex.mirrorcast.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class HardwareCodecUtil {

    /**
     * 判断硬件编码是否支持
     *
     * @param mode 编码模式
     * @return true,表示支持该模式，
     */
    public static boolean isHardwareEncodeSupported(int mode) {
        MediaCodec mediaCodec = null;
        boolean support = true;
        try {
            // The height is rounded up to even, for example 719 becomes 720, because H.264 with
            // 4:2:0 chroma needs even dimensions. The width is passed through unchanged.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", MirrorCastApplication.videoWidth, MirrorCastApplication.videoHeight % 2 != 0 ? MirrorCastApplication.videoHeight + 1 : MirrorCastApplication.videoHeight);
            mediaFormat.setInteger("max-height", 1);
            mediaFormat.setInteger("max-width", 1);
            // COLOR_FormatSurface means input frames arrive through a Surface, not byte buffers,
            // which is the usual path for screen capture.
            mediaFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            mediaFormat.setInteger("bitrate-mode", toBitrateMode(mode));
            mediaFormat.setInteger("bitrate", 1000000);
            mediaFormat.setInteger("frame-rate", 24);
            mediaFormat.setInteger("i-frame-interval", 1);
            mediaCodec = MediaCodec.createEncoderByType("video/avc");
            // Without CONFIGURE_FLAG_ENCODE, the codec would be configured as a decoder.
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            WXCastLog.d("CheckHardwareUtil", "硬编码模式配置正常！");
            support = true;
        } catch (Exception e) {
            WXCastLog.e(e, "CheckHardwareUtilisSupportModel error");
            support = false;
        } finally {
            // The probe codec is always released, so a successful check leaves no encoder holding
            // hardware resources.
            if (mediaCodec != null) {
                mediaCodec.release();
            }
        }
        return support;
    }

    /**
     * Mode 1 maps to CBR, mode 2 to CQ, and any other value, including 0, to VBR.
     */
    public static int toBitrateMode(int mode) {
        switch (mode) {
            case 1:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
            case 2:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
            default:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        }
    }
}
