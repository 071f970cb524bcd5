package com.pelnemex.wxcastcommonlib.utils;

/**
 * Folders of the cast libraries, set by WxCastCommonApplication.init under the app's cache.
 */
public class WxCastStorageUtil {
    public static String CACHE_DIR = "";
    public static String LOG_DIR = "";
}
