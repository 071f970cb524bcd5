/*
 * Reads SettingMgr's show mode afresh on each call and classifies it: only the value 1 counts as
 * portrait, and every other value counts as landscape, so for the same stored value the two
 * methods give opposite answers.
 */
package com.pelnemex.mirror.tv.ui.util;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirror.tv.mgr.SettingMgr;

public class ShowModeUtils {
    /**
     * 是否为横屏
     */
    public static boolean isLandscapeMode() {
        int showMode = SettingMgr.getInstance().getShowMode();
        AppLogger.log("MirrorShowMode", "showMode:" + showMode + " isLand:" + (showMode != 1));
        return showMode != 1;
    }
    /**
     * 是否为竖屏
     */
    public static boolean isPortraitMode() {
        return SettingMgr.getInstance().getShowMode() == 1;
    }
}
