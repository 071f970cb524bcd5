/*
 * Carries the status code and message of a failed API response; the superclass message is never
 * set, so toString is what shows both.
 */
package com.pelnemex.mirror.tv.http;

/**
 * 自定义的API返回异常类
 */
public class ApiException extends Exception {
    private int code;
    private String msg;

    public ApiException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ApiException{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
