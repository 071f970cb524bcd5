/*
 * Each getter reads through PreferenceUtil with its own default, so it returns the stored value at
 * call time and nothing is cached here. castType and the two public flags live only in this
 * singleton's fields. getDeviceId() creates and stores a random UUID when it finds the id empty,
 * and returns the stored value from then on.
 */
package com.pelnemex.mirrorcast.manager;

import android.text.TextUtils;

import com.pelnemex.mirrorcast.util.PreferenceUtil;

import java.util.UUID;

/**
 * 投屏发送端设置，保存在 SharedPreferences "mirror_cast_setting" 中，未设置时取默认值。
 * castStarted、restartCastServer 和投屏类型只在本次运行中有效。
 */
public class SettingManager {
    private static final String FILE = "mirror_cast_setting";

    /**
     * Public flags that callers read and write directly; they are not persisted.
     */
    public boolean castStarted;
    public boolean restartCastServer;
    /**
     * Defaults to 0 until setCastType is called.
     */
    private int castType;

    private static class SingletonHolder {
        private static final SettingManager INSTANCE = new SettingManager();
    }

    public static SettingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 码率模式：0 VBR，1 CBR，2 CQ。
     */
    public int getCastModel() {
        return PreferenceUtil.getInstance().getInt(FILE, "castModel", 0);
    }

    /**
     * 码率档位，乘以 500000 为码率。
     */
    public float getCastBit() {
        // Default level 4 gives 4 × 500000 = 2,000,000 bps.
        return PreferenceUtil.getInstance().getFloat(FILE, "castBit", 4);
    }

    public int getCastFps() {
        return PreferenceUtil.getInstance().getInt(FILE, "castFps", 30);
    }

    public int getIFrameInterval() {
        return PreferenceUtil.getInstance().getInt(FILE, "iFrameInterval", 1);
    }

    public int getCastQuality() {
        return PreferenceUtil.getInstance().getInt(FILE, "castQuality", 1);
    }

    public boolean isNewDecodeEnabled() {
        return PreferenceUtil.getInstance().getBoolean(FILE, "newDecode", false);
    }

    /**
     * 投屏画面短边的像素数。
     */
    public int getCastWidth() {
        return PreferenceUtil.getInstance().getInt(FILE, "castWidth", 720);
    }

    public String getPcControlPorts() {
        // The default is a JSON object with an empty IdlePorts array, so callers can parse it
        // without a null check.
        return PreferenceUtil.getInstance().getString(FILE, "pcControlPorts", "{\"IdlePorts\":[]}");
    }

    public boolean isControllerServiceOpen() {
        return PreferenceUtil.getInstance().getBoolean(FILE, "controllerServiceOpen", false);
    }

    public int getCastType() {
        return castType;
    }

    public void setCastType(int castType) {
        this.castType = castType;
    }

    /**
     * 是否允许多个客户端同时镜像，默认只允许一个。
     */
    public boolean isCastAllowed() {
        return PreferenceUtil.getInstance().getBoolean(FILE, "castAllowed", false);
    }

    public boolean isSavePowerMode() {
        return PreferenceUtil.getInstance().getBoolean(FILE, "savePowerMode", false);
    }

    public void setNotifyServiceStart(boolean start) {
        PreferenceUtil.getInstance().putBoolean(FILE, "notifyServiceStart", start);
    }

    /**
     * 镜像时屏蔽通知（免打扰）。
     */
    public boolean isVoidDisturbOpen() {
        return PreferenceUtil.getInstance().getBoolean(FILE, "voidDisturbOpen", false);
    }

    public String getDeviceId() {
        String deviceId = PreferenceUtil.getInstance().getString(FILE, "deviceId", "");
        // An empty stored value counts as missing; the new UUID is saved so later calls and
        // restarts return the same id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceUtil.getInstance().putString(FILE, "deviceId", deviceId);
        }
        return deviceId;
    }

    /**
     * 服务与发现使用的本机地址（系统属性 common.ip，与 IpAddressUtil 相同）。未设置时服务监听所有网卡，发现广播到 255.255.255.255。
     */
    public String getHostAddress() {
        // Read on every call, so a property set later applies the next time the service or
        // discovery starts.
        return System.getProperty("common.ip");
    }
}
