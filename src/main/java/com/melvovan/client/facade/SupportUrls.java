package com.melvovan.client.facade;

public class SupportUrls {

    /**
     * Every support endpoint shares this base; the setting "support.base.url" points it elsewhere.
     */
    private static String buildUrl(String path) {
        return System.getProperty("support.base.url", "https://gw.service.example/base/support") + path;
    }

    public static String getFeedbackUrl() {
        return buildUrl("/v2/feedbacks");
    }

    /**
     * The id is appended unencoded, so a null id yields a path ending in "null".
     */
    public static String getUpdateUrl(String appId) {
        return buildUrl("/v2/client/updates/" + appId);
    }

    public static String getCollectionsUrl() {
        return buildUrl("/v2/client/collections");
    }

}
