/*
 * Sends a feedback form, built by ProductData.buildFeedbackParams, together with any attached
 * files that exist, as a multipart POST to the feedback URL from SupportUrls. postFile wraps one
 * path into a list for postWithFiles. postWithFiles builds the request, adds a "files" part from
 * toFileMap and runs the call synchronously on the caller's thread. It returns true only when
 * isSuccess finds "status" equal to "200" in the JSON response; any exception gives false.
 */
package com.melvovan.client.net;

import android.text.TextUtils;

import com.pelnemex.common.logger.AppLogger;
import com.melvovan.client.data.ProductData;
import com.melvovan.client.facade.SupportUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class LogUploader {

    private static String logTag = "HttpPostLog";

    /**
     * Gives null for a null or empty list. It skips empty paths and files that do not exist, so an
     * empty map can come back. Files are keyed by name, so two paths ending in the same file name
     * keep only the later file.
     */
    private static Map<String, File> toFileMap(List<String> filePaths) {
        if (filePaths == null || filePaths.isEmpty()) {
            return null;
        }
        Map<String, File> result = new HashMap<>();
        for (String filePath : filePaths) {
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            File file = new File(filePath);
            if (file.exists()) {
                result.put(file.getName(), file);
            }
        }
        return result;
    }

    /**
     * optString returns "" when "status" is absent, so a missing status counts as failure, and so
     * does unparseable JSON.
     */
    private static boolean isSuccess(String responseStr) {
        if (responseStr == null) {
            return false;
        }
        try {
            JSONObject info = new JSONObject(responseStr);
            return info.optString("status").equals("200");
        } catch (Exception e) {
            AppLogger.d(logTag, "isSuccess");
            return false;
        }
    }

    private static boolean postWithFiles(String contact, String content, List<String> filePaths, boolean upCollect) {
        try {
            Map<String, String> params = ProductData.buildFeedbackParams(contact, content, upCollect);
            PostFormBuilder postBuilder = OkHttpUtils.post();
            postBuilder.params(params);
            Map<String, File> files = toFileMap(filePaths);
            // The "files" part is added only when at least one listed file exists; otherwise just
            // the form fields are sent.
            if (files != null && !files.isEmpty()) {
                postBuilder.files("files", files);
            }
            postBuilder.url(SupportUrls.getFeedbackUrl());
            postBuilder.addHeader("Content-Type", "application/json");
            RequestCall requestCall = postBuilder.build();
            Response response = requestCall.execute();
            if (response == null) {
                return false;
            }
            // The body is read as one string before parsing, and an exception thrown here is
            // caught below and gives false.
            String responseStr = response.body().string();
            return isSuccess(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty path is dropped by toFileMap, so the feedback is then posted with no
     * attachment.
     */
    public static boolean postFile(String contact, String content, String filePath, boolean upCollect) {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        return postWithFiles(contact, content, filePaths, upCollect);
    }
}
