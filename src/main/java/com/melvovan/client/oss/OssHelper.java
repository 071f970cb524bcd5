/*
 * Uploads a file to object storage in two steps. getOssConfig calls the authentication endpoint
 * with a bearer token and the fixed query values from getOssConfigParams, then parses the reply
 * into OssBean with fastjson. uploadFile gives an OssBean.DataBean from that reply to
 * uploadFileBase, which uses its temporary credentials, endpoint and bucket to put the file under
 * a random name, with a server callback attached. uploadFile then reads data.resource.url from the
 * callback's reply. Every step blocks the caller, and a failure anywhere gives null.
 */
package com.melvovan.client.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pelnemex.common.storage.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OssHelper {

    private static String TAG = "OssHelper";

    private static final String BASE_URL = "https://gw.service.example/base/oss";

    /**
     * Any exception, such as a network error, a null response body or a parse failure, is caught
     * and null is returned, so callers must check for null before using the result.
     */
    public static OssBean getOssConfig(String token, String bucketName) {
        OssBean ossBean = null;
        try {
            String url = getUrl("/upload/authentications");
            Map<String, String> params = getOssConfigParams(bucketName);
            GetBuilder getBuilder = OkHttpUtils.get();
            getBuilder.url(url);
            getBuilder.addHeader("Authorization", "Bearer " + token);
            getBuilder.addHeader("Content-Type", "application/json");
            getBuilder.params(params);
            RequestCall requestCall = getBuilder.build();
            Response response = requestCall.execute();

            ResponseBody body = response.body();
            String resultStr = body.string();
            // The fastjson type parser maps the whole JSON reply onto OssBean, including the
            // nested data that uploadFile later needs.
            ossBean = JSON.parseObject(resultStr, OssBean.class);
            return ossBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ossBean;
    }

    /**
     * LinkedHashMap keeps insertion order, so the query parameters are sent in the order written
     * here; bucket is added only when it is non-empty.
     */
    public static Map<String, String> getOssConfigParams(String bucket) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("region", "hk");
        params.put("is_sts", "1");
        params.put("user_id", "0");
        params.put("x:from", "render");
        if (!TextUtils.isEmpty(bucket)) {
            params.put("bucket", bucket);
        }
        return params;
    }

    public static String getUrl(String path) {
        return BASE_URL + path;
    }

    /**
     * Returns null when the upload fails or when "data" or "resource" is missing, because the
     * NullPointerException is caught. A present resource without a "url" key gives "", since
     * optString defaults to an empty string.
     */
    public static String uploadFile(Context context, @NonNull OssBean.DataBean ossBean, @NonNull File file) {
        JSONObject responseJsonObject = uploadFileBase(context, ossBean, file);
        if (responseJsonObject != null) {
            try {
                JSONObject data = responseJsonObject.optJSONObject("data");
                JSONObject resourceJson = data.optJSONObject("resource");
                String url = resourceJson.optString("url");
                Log.e(TAG, "uploadFile url=" + url);
                return url;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a new OSSClient on every call; nothing is cached between uploads.
     */
    public static JSONObject uploadFileBase(Context context, @NonNull OssBean.DataBean ossBean, @NonNull File file) {
        try {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossBean.access_id, ossBean.access_secret, ossBean.security_token);

            ClientConfiguration conf = new ClientConfiguration();
            // 连接超时15秒
            conf.setConnectionTimeout(1000 * 15);
            // socket超时15秒
            conf.setSocketTimeout(1000 * 15);
            // 最大并发请求数5个
            conf.setMaxConcurrentRequest(5);
            // 失败后最大重试次数2次
            conf.setMaxErrorRetry(2);

            OSS oss = new OSSClient(context, ossBean.endpoint, credentialProvider, conf);
            // The object key is path.resources followed by a random UUID, a dot and the original
            // suffix; for example, "photo.png" becomes path.resources plus "<uuid>.png", so
            // uploads never collide by name.
            PutObjectRequest put = new PutObjectRequest(ossBean.bucket, ossBean.path.resources + (UUID.randomUUID().toString() + "." + FileUtil.getFileSuffix(file.getName())), file.getAbsolutePath());

            HashMap<String, String> callbackParamMap = new HashMap<>();
            callbackParamMap.put("callbackUrl", ossBean.callback.callbackUrl);
            callbackParamMap.put("callbackBody", ossBean.callback.callbackBody);
            callbackParamMap.put("callbackBodyType", ossBean.callback.callbackBodyType);
            // With these callback parameters the storage service calls callbackUrl after the put,
            // and that server's reply comes back through getServerCallbackReturnBody.
            put.setCallbackParam(callbackParamMap);

            PutObjectResult putResult = oss.putObject(put);
            // A null or non-JSON callback reply makes the JSONObject constructor throw, and that
            // ends in null below.
            return new JSONObject(putResult.getServerCallbackReturnBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
