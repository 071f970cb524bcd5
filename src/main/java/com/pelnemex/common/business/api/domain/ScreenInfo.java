/*
 * Records the default display's pixel width and height when `measure` is called. Both stay 0 until
 * then, and also when no window service is returned.
 */
package com.pelnemex.common.business.api.domain;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenInfo {
    private int width;
    private int height;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void measure(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // `getRealMetrics` only exists from API 17 on. It reports the full display, including
            // areas such as system bars that `getMetrics` leaves out.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
            } else {
                windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            }
            this.width = outMetrics.widthPixels;
            this.height = outMetrics.heightPixels;
        }
    }
}
