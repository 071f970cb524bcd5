package com.pelnemex.mirror.tv.util

import com.pelnemex.mirror.tv.GlobalApplication

/**
 * Sizes in dp turned into pixels of the app's display.
 */
class DimenUtils {
    object DisplayUtilProvider {
        fun dpToPx(dp: Float): Int =
            com.pelnemex.mirrorreceiver.vnc.utils.DimenUtils.dp2px(GlobalApplication.getContext(), dp)
    }
}
