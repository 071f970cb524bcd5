package com.pelnemex.common.business;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * 布局id
 */
public final class LayoutIds {
    public static final int common_business__activity_shell_egg = R.layout.common_business__activity_shell_egg;
}
