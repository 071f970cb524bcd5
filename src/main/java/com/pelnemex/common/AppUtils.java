package com.pelnemex.common;

import java.util.Locale;

public class AppUtils {

    /**
     * The app's language identifier (BCP 47), e.g. "zh-CN".
     */
    public static String getIdentifier() {
        return Locale.getDefault().toLanguageTag();
    }
}
