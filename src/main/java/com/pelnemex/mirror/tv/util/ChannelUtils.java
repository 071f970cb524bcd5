package com.pelnemex.mirror.tv.util;

import android.content.Context;

/**
 * Channel rules of the start: the SDKs of a channel wait for the privacy agreement.
 */
public class ChannelUtils {

    /**
     * True while the privacy policy of this install still waits for the user's agreement: the
     * SDKs are then left to WelcomeActivity, which starts them once the user agrees.
     */
    public static boolean isFilterChannel(Context context, String channel) {
        return isPolicyPending(context, AppConfig.privacyAgreedKey);
    }

    /**
     * Reads the flag stored under key in "setting_info"; it stays true (the policy dialog is
     * shown) until the agreement stores false.
     */
    public static boolean isPolicyPending(Context context, String key) {
        return context.getSharedPreferences("setting_info", Context.MODE_PRIVATE).getBoolean(key, true);
    }
}
