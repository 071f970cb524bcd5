/*
 * Holds the soft-decode flag in memory, loaded once from the preference store when the single
 * instance is first used. A change is written to the store before the cached value is updated.
 */
package com.pelnemex.amcastreceiver.manager;

import com.pelnemex.amcastreceiver.utils.PrefsStore;

/**
 * 设置
 */
public class SettingManager {

    private static class InstanceHolder {
        public static final SettingManager instance = new SettingManager();
    }

    public static SettingManager getInstance() {
        return InstanceHolder.instance;
    }

    private PrefsStore prefs;

    private boolean softDecodeEnabled;

    private SettingManager() {
        prefs = PrefsStore.getInstance();
        loadSettings();
    }

    private void loadSettings() {
        // Defaults to false when nothing is stored under this file and key.
        softDecodeEnabled = prefs.getBoolean("amcast_receiver_setting_info", "softDecodeKey", false);
    }

    public boolean isSoftDecodeEnabled() {
        return softDecodeEnabled;
    }

    public void setSoftDecodeEnabled(boolean enabled) {
        prefs.putBoolean("amcast_receiver_setting_info", "softDecodeKey", enabled);
        this.softDecodeEnabled = enabled;
    }
}
