package com.pelnemex.decoder.callback;

import com.pelnemex.decoder.video.RenderStatus;

/**
 * 渲染统计回调，约每秒一次
 */
public interface RenderInfoCallback {
    void onRenderStatus(RenderStatus status);
}
