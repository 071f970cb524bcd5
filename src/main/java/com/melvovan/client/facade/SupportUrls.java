package com.melvovan.client.facade;

public class SupportUrls {

    /**
     * Every support endpoint shares this base.
     */
    private static String buildUrl(String path) {
        return "https://gw.service.example/base/support" + path;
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
