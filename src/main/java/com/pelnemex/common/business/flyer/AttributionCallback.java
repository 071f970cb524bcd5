package com.pelnemex.common.business.flyer;

/**
 * 归因渠道解析完成回调
 */
public interface AttributionCallback {
    /**
     * 渠道解析成功回调
     *
     * @param channel 渠道名称
     */
    void onChannelResolved(String channel);
}
