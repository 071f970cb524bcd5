package com.pelnemex.common;

import android.content.res.Resources;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.api.domain.DistributionManager;

import java.util.Locale;

/**
 * The app's language and region. Locales are written as language_COUNTRY, e.g. "zh_CN".
 */
public class RegionUtil {

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getLanguage() {
        return getLocale();
    }

    /**
     * The device's own locale, whatever the app's.
     */
    public static String getSystemLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * Mainland builds, as AppConfig's distribution decided at start-up.
     */
    public static boolean isDomestic() {
        return AppConfig.getDistribution().getType() == DistributionManager.DistributionType.MAINLAND;
    }
}
