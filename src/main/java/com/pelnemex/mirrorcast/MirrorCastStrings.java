/*
 * Lets sender code use the app's string resource ids for a power error and an unsupported-media
 * message.
 */
package com.pelnemex.mirrorcast;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * 投屏发送端用到的字符串资源。
 */
public class MirrorCastStrings {
    public static final int power_get_error = R.string.power_get_error;
    public static final int mp_not_support = R.string.mp_not_support;
}
