package com.pelnemex.common.business.api;

/**
 * The screen measured by AppConfig.init.
 */
public class ScreenInfo {

    public static com.pelnemex.common.business.api.domain.ScreenInfo getInstance() {
        return AppConfig.getScreenInfo();
    }
}
