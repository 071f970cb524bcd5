/*
 * Makes a "log" folder inside the app's cache directory and stores the absolute paths of both
 * folders in WxCastStorageUtil's static fields, so init must run before those paths are read.
 */
package com.pelnemex.wxcastcommonlib;

import android.app.Application;

import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.io.File;

/**
 * Start-up of the cast libraries: makes their cache and log folders.
 */
public class WxCastCommonApplication {
    private static final WxCastCommonApplication instance = new WxCastCommonApplication();

    public static WxCastCommonApplication getInstance() {
        return instance;
    }

    public void init(Application application) {
        File cache = application.getCacheDir();
        File log = new File(cache, "log");
        // The paths below are stored whatever mkdirs returns.
        log.mkdirs();
        WxCastStorageUtil.CACHE_DIR = cache.getAbsolutePath();
        WxCastStorageUtil.LOG_DIR = log.getAbsolutePath();
    }
}
