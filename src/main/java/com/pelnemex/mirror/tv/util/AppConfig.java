package com.pelnemex.mirror.tv.util;

/**
 * App-wide values: the channel read at start (GlobalApplication.initBusiness), the Bugly app id
 * and the key under which "setting_info" keeps whether the privacy policy still waits for the
 * user's agreement (SettingMgr.setFirstOpenApp(false) stores the agreement there).
 */
public class AppConfig {
    public static String channel;

    public static String buglyAppId = "YOUR_APP_KEY";

    public static String privacyAgreedKey = "firstOpenApp";
}
