/*
 * Each file goes as application/octet-stream and no upload progress is reported; okhttputils
 * guesses each part's type from its file name and reports progress through the callback's
 * inProgress.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stands in for PostFormBuilder of okhttputils 2.x (not served): a form POST, multipart when
 * files are added (each under the given key with its map key as file name).
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private String fileKey;
    private Map<String, File> files = new LinkedHashMap<>();

    public PostFormBuilder files(String key, Map<String, File> files) {
        this.fileKey = key;
        this.files = files;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                multipart.addFormDataPart(fileKey, e.getKey(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(url).headers(buildHeaders()).post(body).build();
        return new RequestCall(new OkHttpRequest(request));
    }
}
