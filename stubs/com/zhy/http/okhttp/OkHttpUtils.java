package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

/**
 * Stands in for OkHttpUtils of okhttputils 2.x (com.zhy:okhttputils, not served): the static entry
 * points the code calls. The client and the callback dispatch are the project's own {@link a}.
 */
public class OkHttpUtils {

    public static GetBuilder get() {
        return a.b();
    }

    public static PostFormBuilder post() {
        return a.g();
    }

    public static PostStringBuilder postString() {
        return a.h();
    }
}
