package com.pelnemex.common;

import java.util.Locale;

/**
 * Conversions between the locale forms the product servers use.
 */
public class LocaleUtils {

    /**
     * The language part of a locale, lower case: "zh_CN" and "zh-CN" give "zh".
     */
    public static String toLanguageCode(String locale) {
        if (locale == null || locale.isEmpty()) {
            return "en";
        }
        return locale.split("[_-]")[0].toLowerCase(Locale.ROOT);
    }

    /**
     * The English name of a language code: "zh" gives "Chinese".
     */
    public static String toProductLanguage(String languageCode) {
        return new Locale(toLanguageCode(languageCode)).getDisplayLanguage(Locale.ENGLISH);
    }

    /**
     * The language spoken in a region: the app's language when the region is its own, else
     * English.
     */
    public static String getLanguageCode(String region) {
        Locale locale = Locale.getDefault();
        return locale.getCountry().equalsIgnoreCase(region) ? locale.getLanguage() : "en";
    }
}
