package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stands in for PostStringBuilder of okhttputils 2.x (not served): POSTs a string; its type is
 * the Content-Type header the caller adds.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        Request request = new Request.Builder().url(url).headers(buildHeaders())
                .post(RequestBody.create(null, content)).build();
        return new RequestCall(new OkHttpRequest(request));
    }
}
