/*
 * Parses the JSON body of an update check into a status string and, when a data object is present,
 * an UpdateInfo with a version, download URL and change log. UpdateInfo can then pick the
 * change-log text for a language.
 */
package com.melvovan.client.update;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateResponse {
    public String status;
    public UpdateInfo data;

    /**
     * Returns null only when the text is not a JSON object. A missing status becomes an empty
     * string because optString defaults to "". data stays null when the "data" key is absent or is
     * not an object.
     */
    public static UpdateResponse parse(String json) {
        try {
            UpdateResponse response = new UpdateResponse();
            JSONObject obj = new JSONObject(json);

            // 解析结果
            response.status = obj.optString("status");
            obj.optString("message");

            JSONObject dataObj = obj.optJSONObject("data");
            if (dataObj != null) {
                UpdateInfo info = new UpdateInfo();
                info.version = dataObj.optString("version");
                info.url = dataObj.optString("url");
                dataObj.optString("full_update");
                dataObj.optString("install_type");
                info.changeLog = dataObj.optString("change_log");
                dataObj.optString("open_url");
                dataObj.optString("update_url");
                dataObj.optString("audit_status");
                dataObj.optString("ad_enable");
                dataObj.optString("ad_content");
                dataObj.optString("version_code");

                response.data = info;
            }

            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static class UpdateInfo {
        public String version;
        public String url;
        public String changeLog;

        /**
         * changeLog is read as a JSON array of objects keyed by language code, and each object is
         * tried in turn for the requested language. When there is a single object, it falls back
         * to "en" and then to the object's first key, so [{"fr":"a"}] asked for "de" gives "a".
         * With several objects and no match it returns "", and if changeLog is not a JSON array it
         * returns null.
         */
        public String getLocalizedText(String language) {
            String ret = null;

            try {
                JSONArray array = new JSONArray(changeLog);
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    ret = obj.optString(language);
                    if (!TextUtils.isEmpty(ret)) {
                        return ret;
                    }
                    if (len == 1) {
                        //如果只有1条更新日志，直接获取英语的
                        ret = obj.optString("en");
                        if (!TextUtils.isEmpty(ret)) {
                            return ret;
                        }
                        //如果连英语的都没有，就取第一个键对应的更新日志
                        Iterator<String> stringIterator = obj.keys();
                        if (stringIterator.hasNext()) {
                            String key = stringIterator.next();
                            ret = obj.getString(key);
                        }
                        return ret;
                    }
                }
            } catch (Exception ex) {
                // 解析失败时返回已取到的值
            }

            return ret;
        }
    }
}
