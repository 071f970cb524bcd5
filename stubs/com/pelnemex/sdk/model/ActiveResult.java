package com.pelnemex.sdk.model;

/**
 * Stand-in for the licence SDK's activation result (the SDK can't be had): the outcome of a
 * licence check, with the reason when it failed.
 */
public class ActiveResult {
    private final boolean success;
    private final int failCode;
    private final String failMsg;

    public ActiveResult(boolean success, int failCode, String failMsg) {
        this.success = success;
        this.failCode = failCode;
        this.failMsg = failMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getFailCode() {
        return failCode;
    }

    public String getFailMsg() {
        return failMsg;
    }
}
