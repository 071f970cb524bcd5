/*
 * Caches user settings from the preference group "setting_info" in fields, loading them once when
 * the single instance is first requested. Getters return the cached fields, and each setter writes
 * the new value to the store and to its field, so the two stay equal for changes made through this
 * class.
 */
package com.pelnemex.mirror.tv.mgr;

import android.os.Build;

import com.pelnemex.common.storage.PreferenceStore;
import com.pelnemex.mirror.tv.util.AppConfig;

public class SettingMgr {
    private int resolution;
    private String deviceName;
    private int mirrorMode;
    private int showMode;
    private boolean firstOpen;
    private boolean firstOpenApp = true;
    /**
     * Initialized before the constructor body runs, so loadSettings can already use it.
     */
    private PreferenceStore prefs = PreferenceStore.getInstance();

    private SettingMgr() {
        loadSettings();
    }

    private static class Holder {
        public static final SettingMgr INSTANCE = new SettingMgr();
    }

    public static SettingMgr getInstance() {
        return SettingMgr.Holder.INSTANCE;
    }

    /**
     * Values are read from the store only here, so changes made to the store without these setters
     * are not seen until the process starts again.
     */
    private void loadSettings() {
        prefs.getBoolean("setting_info", "verify_suc_key", false);
        boolean isIdeaHub = "ideahub".equals(AppConfig.channel);
        // Defaults to 1 when AppConfig.channel matches the one channel tested above, and to 0
        // otherwise; a stored value always takes precedence.
        resolution = prefs.getInt("setting_info", "resolution_key", isIdeaHub ? 1 : 0);//分辨率
        mirrorMode = prefs.getInt("setting_info", "mirror_mode_key", 1);//投屏模式
        firstOpen = prefs.getBoolean("setting_info", "firstOpenKey", true);//true为第一次打开，其他为false
        // With nothing stored, the device model reported by the system becomes the name.
        deviceName = prefs.getString("setting_info", "deviceNameKey", Build.MODEL);//自定义设备昵称
        firstOpenApp = prefs.getBoolean("setting_info", "firstOpenApp", true);//true为第一次打开，其他为false
        showMode = prefs.getInt("setting_info", "show_mode_key", 0);//展示模式
    }

    public int getResolution() {
        return resolution;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public int getShowMode() {
        return showMode;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public boolean isFirstOpenApp() {
        return firstOpenApp;
    }

    /**
     * 修改固定的分辨率，并更新配置
     *
     * @param resolution 分辨率
     */
    public void setResolution(int resolution) {
        prefs.putInt("setting_info", "resolution_key", resolution);
        this.resolution = resolution;
    }

    /**
     * 修改设备昵称，并更新配置
     *
     * @param deviceName 自定义设备昵称
     */
    public void setDeviceName(String deviceName) {
        prefs.putString("setting_info", "deviceNameKey", deviceName);
        this.deviceName = deviceName;
    }

    /**
     * 修改是否第一次打开，并更新配置
     *
     * @param firstOpen true:第一次打开，false其它
     */
    public void setFirstOpen(boolean firstOpen) {
        prefs.putBoolean("setting_info", "firstOpenKey", firstOpen);
        this.firstOpen = firstOpen;
    }

    /**
     * 设置投屏模式，并更新配置
     *
     * @param mirrorMode 投屏模式
     */
    public void setMirrorMode(int mirrorMode) {
        prefs.putInt("setting_info", "mirror_mode_key", mirrorMode);
        this.mirrorMode = mirrorMode;
    }

    /**
     * 设置展示模式，并更新配置
     *
     * @param showMode 展示模式
     */
    public void setShowMode(int showMode) {
        // Unlike the other setters, this one changes the field before the store; the end state is
        // the same.
        this.showMode = showMode;
        prefs.putInt("setting_info", "show_mode_key", showMode);
    }

    /**
     * 设置是否第一次打开的APP
     *
     * @param firstOpenApp true:第一次打开，false其它
     */
    public void setFirstOpenApp(boolean firstOpenApp) {
        prefs.putBoolean("setting_info", "firstOpenApp", firstOpenApp);
        this.firstOpenApp = firstOpenApp;
    }

}
