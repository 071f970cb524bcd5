/*
 * Declares the callback that hands each received SessionInfo to the receiver application.
 */
package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.bean.SessionInfo;

/**
 * 投屏接收端数据回调接口
 */
public interface ReceiverStatusCallback {

    void onDataReceived(SessionInfo message);
}
