package com.pelnemex.mirror.tv.model;

/**
 * 注释：DLNA启动Activity
 */

public class MirrorEvent {
}
