/*
 * Uploads one session's time range, given as {startTime, runTime} from ActionStatistics.start, as
 * a JSON string to the collections URL from SupportUrls. The POST runs synchronously, and the
 * result is true only when the response JSON has "status" equal to "200".
 */
package com.melvovan.client.net;

import android.text.TextUtils;

import com.pelnemex.common.logger.AppLogger;
import com.melvovan.client.data.ProductData;
import com.melvovan.client.facade.SupportUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Response;

import org.json.JSONObject;

public class StatisticsUploader {
    private static String logTag = "HttpPostStatistics";

    /**
     * Same check as in LogUploader: a missing "status" reads as "", and a parse error logs under
     * logTag; both return false.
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

    /**
     * Needs an array of at least two entries; a null or shorter array throws inside the try and
     * gives false.
     */
    public static boolean uploadStatistics(long[] startTimeAndRunTime) {
        try {
            long startTime = startTimeAndRunTime[0];
            long runTime = startTimeAndRunTime[1];
            // The end time is the start plus the run time; for example, start 10,000 and run time
            // 3,000 give the range 10,000 to 13,000.
            String timeRangeJson = ProductData.buildTimeRangeJson(startTime, startTime + runTime);
            // When the builder returns no JSON, no request is sent at all.
            if (TextUtils.isEmpty(timeRangeJson)) {
                return false;
            }
            PostStringBuilder postBuilder = OkHttpUtils.postString();
            postBuilder.url(SupportUrls.getCollectionsUrl());
            postBuilder.addHeader("Content-Type", "application/json");
            postBuilder.content(timeRangeJson);
            RequestCall requestCall = postBuilder.build();
            Response response = requestCall.execute();
            if (response == null) {
                return false;
            }
            String responseStr = response.body().string();
            return isSuccess(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
