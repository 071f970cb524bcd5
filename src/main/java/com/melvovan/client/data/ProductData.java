/*
 * Holds one shared ProductInfo and turns it into request payloads: a feedback form map, a JSON
 * body for a time-range query and a short product parameter map. The info starts empty, with every
 * field null, until setInfo replaces it, which AppConfig.setupReporting does; builders called
 * earlier put nulls, or "null" text in the version, into their output. Both maps are
 * LinkedHashMaps, so keys come out in insertion order.
 */
package com.melvovan.client.data;

import android.os.Build;

import com.pelnemex.common.LocaleUtils;
import com.pelnemex.common.RegionUtil;
import com.melvovan.AppConfig;
import com.melvovan.client.facade.AppRegistry;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductData {
    private static ProductInfo info = new ProductInfo();

    public static ProductInfo getInfo() {
        return info;
    }

    public static Map<String, String> buildFeedbackParams(String contact, String content, boolean sendUserId) {
        String locale = LocaleUtils.toProductLanguage(Locale.getDefault().getLanguage());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pro_id", info.productId);
        params.put("pro_name", info.productName);
        // Example: version "2.3" and suffix "-beta" give "v2.3-beta"; a null suffix gives
        // "v2.3null".
        params.put("pro_version", "v" + info.productVersion + info.buildSuffix);
        params.put("pro_language", locale);
        params.put("os_version", info.osVersion);
        params.put("os_language", RegionUtil.getSystemLanguage());
        params.put("os_resolution", info.resolution);
        params.put("contact", contact);
        // type is "0" when the user id is to be sent and "1" otherwise; feedback_type is always
        // "1".
        params.put("type", sendUserId ? "0" : "1");
        params.put("feedback_type", "1");
        params.put("description", content);
        return params;
    }

    /**
     * user_id and device_id are fixed at 0 and email is empty. Android's JSONObject.put drops a
     * key whose value is null, so a null product id or app type leaves that key out. Returns null
     * if a JSONException is thrown.
     */
    public static String buildTimeRangeJson(long startTime, long endTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "android");
            jsonObject.put("product_id", info.productId);
            jsonObject.put("device_hash", info.deviceHash);
            jsonObject.put("user_id", 0);
            jsonObject.put("device_id", 0);
            jsonObject.put("email", "");
            jsonObject.put("apptype", AppConfig.getInstance().getAppType());
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            jsonObject.put("app_version", "v" + info.productVersion + info.buildSuffix);
            jsonObject.put("os_version", info.osVersion);
            jsonObject.put("os_language", RegionUtil.getSystemLanguage());
            jsonObject.put("ui_language_code", LocaleUtils.toLanguageCode(RegionUtil.getSystemLanguage()));
            jsonObject.put("device_brand", Build.BRAND);
            jsonObject.put("device_model", Build.MODEL);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * version is the bare productVersion, without the "v" prefix and build suffix used by the
     * other two builders.
     */
    public static Map<String, String> buildProductParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("product_id", info.productId);
        params.put("apptype", AppConfig.getInstance().getAppType());
        params.put("language", LocaleUtils.toLanguageCode(RegionUtil.getSystemLanguage()));
        params.put("version", info.productVersion);
        params.put("platform", "android");
        return params;
    }

    public static void setInfo(ProductInfo info) {
        ProductData.info = info;
    }

    /**
     * Fields are public and mutable; the empty constructor leaves all of them null.
     */
    public static class ProductInfo {
        public String deviceHash;
        public String productId;
        public String productName;
        public String productVersion;
        public String buildSuffix;
        public String osVersion;
        public String resolution;

        public ProductInfo() {
        }

        /**
         * productName is looked up from productId, and osVersion is built here, e.g. release "12"
         * gives "Android 12".
         */
        public ProductInfo(String deviceHash, String productId, String productVersion, String buildSuffix, String resolution) {
            this.deviceHash = deviceHash;
            this.productId = productId;
            this.productName = AppRegistry.getAppName(productId);
            this.productVersion = productVersion;
            this.buildSuffix = buildSuffix;
            this.osVersion = "Android " + Build.VERSION.RELEASE;
            this.resolution = resolution;
        }
    }
}
