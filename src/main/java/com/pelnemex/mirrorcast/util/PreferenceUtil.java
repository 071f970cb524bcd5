/*
 * Reads and writes typed SharedPreferences values through a lazily created singleton tied to the
 * application context. Each call names its preferences file and opens it in MODE_PRIVATE. Writes
 * use commit(), so they finish on disk before returning and should stay off the main thread.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.mirrorcast.MirrorCastApplication;

public class PreferenceUtil {

    private Context context;

    /**
     * The holder-class idiom creates the instance on first call, and the JVM's class
     * initialisation keeps that creation thread-safe.
     */
    public static PreferenceUtil getInstance() {
        return PreferenceUtil.SingletonHolder.INSTANCE;
    }

    /**
     * The default is a boxed Boolean. Passing null throws NullPointerException when it is unboxed.
     */
    public boolean getBoolean(String preferenceName, String key, Boolean defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public float getFloat(String preferenceName, String key, float defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public int getInt(String preferenceName, String key, int defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }


    public String getString(String preferenceName, String key, String defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * A null value throws NullPointerException when it is unboxed for putBoolean.
     */
    public void putBoolean(String preferenceName, String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public void putFloat(String preferenceName, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String preferenceName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String preferenceName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * The context comes from the application, so it is not an activity and can be held for the
     * life of the process. If getContext() is still null the first time getInstance() runs, every
     * later call fails.
     */
    private PreferenceUtil() {
        MirrorCastApplication.getInstance();
        context = MirrorCastApplication.getContext();
    }

    private static class SingletonHolder {
        public static final PreferenceUtil INSTANCE = new PreferenceUtil();
    }
}
