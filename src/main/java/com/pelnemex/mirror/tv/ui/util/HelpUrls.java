/*
 * Maps the device's default locale to a regional help page address for five kinds of page: a usage
 * chapter, the privacy policy, the terms, a usage guide and a QR code guide. Every method follows
 * the same recipe. It reads the default locale's language and country afresh, upper-cases both,
 * switches on the language, and for Chinese picks between two regional hosts by country. Nothing
 * is cached, so a locale change made while the app runs shows up on the next call, and any
 * language without its own case, an empty one included, falls to the default address.
 */
package com.pelnemex.mirror.tv.ui.util;

import java.util.Locale;

public class HelpUrls {
    public static String getHowToUseChapterUrl(){
        // getLanguage returns a lowercase code such as "de", so it is upper-cased to match the
        // capital case labels; the country is upper-cased as well so the region checks compare
        // against "TW" and "HK".
        String language = Locale.getDefault().getLanguage().toUpperCase();
        String country = Locale.getDefault().getCountry().toUpperCase();
        // A switch on a String matches with equals, which is case-sensitive; that is why both
        // values are upper-cased first.
        switch (language) {
            case "ZH":
                // The condition is true whenever the country is neither TW nor HK, since the
                // negated part already covers CN. So zh_CN, zh_SG and a bare "zh" with an empty
                // country all take the first address, and only zh_TW and zh_HK take the second.
                if (country.equals("CN") || !(country.equals("TW") || country.equals("HK"))) {
                    return "https://cn.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1#_2-3";
                }else {
                    return "https://tw.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1#_2-3-chapter";
                }
            case "DE":
                return "https://de.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1#_2-3-chapter";
            case "ES":
                return "https://es.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1#_2-3-chapter";
            case "FR":
                return "https://fr.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1#_2-3-chapter";
            case "JA":
                return "https://jp.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1#_2-3-chapter";
            case "PT":
                return "https://br.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1#_2-3-chapter";
            // Every language without its own case gets this address, English included.
            default:
                return "https://www.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1#_2-3-chapter";
        }
    }
    /**
     * Same locale rules as getHowToUseChapterUrl; the privacy addresses carry the app query flag
     * but no chapter anchor.
     */
    public static String getPrivacyUrl(){
        String language = Locale.getDefault().getLanguage().toUpperCase();
        String country = Locale.getDefault().getCountry().toUpperCase();
        switch (language) {
            case "ZH":
                if (country.equals("CN") || !(country.equals("TW") || country.equals("HK"))) {
                    return "https://cn.vendor.example/mirror-privacy?isapp=1";
                }else {
                    return "https://tw.vendor.example/privacy?isapp=1";
                }
            case "DE":
                return "https://de.vendor.example/privacy?isapp=1";
            case "ES":
                return "https://es.vendor.example/privacy?isapp=1";
            case "FR":
                return "https://fr.vendor.example/privacy?isapp=1";
            case "JA":
                return "https://jp.vendor.example/privacy?isapp=1";
            case "PT":
                return "https://br.vendor.example/privacy?isapp=1";
            default:
                return "https://www.vendor.example/privacy?isapp=1";
        }
    }
    /**
     * Same locale rules as the other getters, except that the Japanese address sits on a different
     * host from the rest and the mainland Chinese address has no query string.
     */
    public static String getTermsUrl(){
        String language = Locale.getDefault().getLanguage().toUpperCase();
        String country = Locale.getDefault().getCountry().toUpperCase();
        switch (language) {
            case "ZH":
                if (country.equals("CN") || !(country.equals("TW") || country.equals("HK"))) {
                    return "https://cn.vendor.example/mirror-terms";
                }else {
                    return "https://jp.vendor.example/terms?isapp=1";
                }
            case "DE":
                return "https://de.vendor.example/terms?isapp=1";
            case "ES":
                return "https://es.vendor.example/terms?isapp=1";
            case "FR":
                return "https://fr.vendor.example/terms?isapp=1";
            case "JA":
                return "https://www.viewer.example/jp/terms?isapp=1";
            case "PT":
                return "https://br.vendor.example/terms?isapp=1";
            default:
                return "https://www.vendor.example/terms?isapp=1";
        }
    }
    /**
     * Same branching as getHowToUseChapterUrl, but the returned pages have no chapter anchor.
     */
    public static String getHowToUseUrl(){
        String language = Locale.getDefault().getLanguage().toUpperCase();
        String country = Locale.getDefault().getCountry().toUpperCase();
        switch (language) {
            case "ZH":
                if (country.equals("CN") || !(country.equals("TW") || country.equals("HK"))) {
                    return "https://cn.vendor.example/faq/how-to-download-mirror-tv.html?isapp=1";
                }else {
                    return "https://tw.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1";
                }
            case "DE":
                return "https://de.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1";
            case "ES":
                return "https://es.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1";
            case "FR":
                return "https://fr.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1";
            case "JA":
                return "https://jp.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1";
            case "PT":
                return "https://br.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1";
            default:
                return "https://www.vendor.example/faq/how-to-use-mirror-tv.html?isapp=1";
        }
    }
    /**
     * Same branching again, with one regional host per language case for the QR code guide page.
     */
    public static String getQrGuideUrl(){
        String language = Locale.getDefault().getLanguage().toUpperCase();
        String country = Locale.getDefault().getCountry().toUpperCase();
        switch (language) {
            case "ZH":
                if (country.equals("CN") || !(country.equals("TW") || country.equals("HK"))) {
                    return "https://cn.vendor.example/tv-qrcode-guide.html?isapp=1";
                }else {
                    return "https://tw.vendor.example/tv-qrcode-guide.html?isapp=1";
                }
            case "DE":
                return "https://de.vendor.example/tv-qrcode-guide.html?isapp=1";
            case "ES":
                return "https://es.vendor.example/tv-qrcode-guide.html?isapp=1";
            case "FR":
                return "https://fr.vendor.example/tv-qrcode-guide.html?isapp=1";
            case "JA":
                return "https://jp.vendor.example/tv-qrcode-guide.html?isapp=1";
            case "PT":
                return "https://br.vendor.example/tv-qrcode-guide.html?isapp=1";
            default:
                return "https://www.vendor.example/tv-qrcode-guide.html?isapp=1";
        }
    }
}
