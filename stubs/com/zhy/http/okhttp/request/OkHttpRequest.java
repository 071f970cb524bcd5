package com.zhy.http.okhttp.request;

import okhttp3.Request;

/**
 * Stands in for OkHttpRequest of okhttputils 2.x (not served): the built request and its id.
 */
public class OkHttpRequest {
    private final Request request;
    private int id;

    public OkHttpRequest(Request request) {
        this.request = request;
    }

    public int getId() {
        return id;
    }

    public Request generateRequest() {
        return request;
    }
}
