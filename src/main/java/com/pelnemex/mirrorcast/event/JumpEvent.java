package com.pelnemex.mirrorcast.event;

/**
 * 打开通知使用权设置页。
 */
public class JumpEvent {
}
