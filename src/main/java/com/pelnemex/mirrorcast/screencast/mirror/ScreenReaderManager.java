/*
 * Singleton that stores the cast size and, once screen-capture permission has been granted, starts
 * one of two capture paths with it. prepare must run before start, because start reads the width
 * and height that prepare wrote into MirrorCastApplication's static fields. Whether hardware
 * encoding is supported for the cast model in SettingManager decides between the H.264 service and
 * the screenshot controller. stop shuts down CastScreenService.
 */
package com.pelnemex.mirrorcast.screencast.mirror;

import android.content.Intent;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.manager.SettingManager;
import com.pelnemex.mirrorcast.screencast.bean.ScreenConfigBean;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ShotMirrorController;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.mirrorcast.util.HardwareCodecUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * 拿到录屏授权后开始投屏：支持硬编码时走 H.264（CastScreenService），否则走截图模式。
 */
public class ScreenReaderManager {

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final ScreenReaderManager INSTANCE = new ScreenReaderManager();
    }

    public static ScreenReaderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void prepare(int width, int height, ScreenConfigBean config, int dpi) {
        MirrorCastApplication.videoWidth = width;
        MirrorCastApplication.videoHeight = height;
    }

    public void start(int resultCode, Intent data) {
        // The projection result code and intent are passed unchanged to whichever path runs.
        if (HardwareCodecUtil.isHardwareEncodeSupported(SettingManager.getInstance().getCastModel())) {
            CastScreenService.startCastService(resultCode, data, MirrorCastApplication.videoWidth, MirrorCastApplication.videoHeight, SettingManager.getInstance().getCastBit());
        } else {
            WXCastLog.d("ScreenReaderManager", "hardware encode not supported, screenshot mode");
            ShotMirrorController.getInstance().start(resultCode, data, MirrorCastApplication.videoWidth, MirrorCastApplication.videoHeight);
        }
    }

    public void stop() {
        CastScreenService.stopCastService();
    }
}
