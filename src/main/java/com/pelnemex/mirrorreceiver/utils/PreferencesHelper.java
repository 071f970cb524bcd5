/*
 * Wraps Android SharedPreferences so callers pass a file name, a key and a default on each call.
 * Every method reopens the named file in private mode. The context comes from ReceiverConfig and
 * is captured once, when the singleton is created.
 */
package com.pelnemex.mirrorreceiver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.mirrorreceiver.ReceiverConfig;

public class PreferencesHelper {

    private Context context;

    public static PreferencesHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PreferencesHelper() {
        // ReceiverConfig must already hold a context before the first getInstance call, because it
        // is read only here.
        context = ReceiverConfig.getInstance().getContext();
    }


    /**
     * @param name       名称
     * @param key        用于存\取的键
     * @param defaultVal 默认值
     * @return boolean
     */
    public boolean getBoolean(String name, String key, Boolean defaultVal) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // defaultVal is unboxed to boolean here, so it must not be null.
        return sp.getBoolean(key, defaultVal);
    }

    public int getInt(String name, String key, int defaultVal) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultVal);
    }

    public String getString(String name, String key, String defaultVal) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getString(key, defaultVal);
    }

    public void putString(String name, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded; that result is
        // ignored.
        editor.commit();
    }

    private static class InstanceHolder {
        public static final PreferencesHelper INSTANCE = new PreferencesHelper();
    }
}
