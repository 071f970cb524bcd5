/*
 * Shows short or long Toasts from a Context plus either a string or a string resource. A Toast is
 * shown at once when the caller is on the main thread, and is routed there through a Handler when
 * called from elsewhere. Each entry point does nothing when the context is null.
 */
package com.pelnemex.mirror.tv.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Bound to the main Looper and used here only for post, so the empty handleMessage plays no
     * part in the Runnables queued by postToast.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

        }

    };

    public static void showToastRes(Context context, int resId) {
        if (context != null) {
            showToastNow(context, context.getString(resId), false);
        }
    }

    public static void showToast(Context context, String s) {
        showToastNow(context, s, false);
    }


    public static void showToastNow(Context context, String s, boolean isLong) {
        if (context != null) {
            Toast.makeText(context, s, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }


    public static void postToastRes(Context context, int resId) {
        if (context != null) {
            postToast(context, context.getString(resId), false);
        }
    }

    public static void postToast(final Context context, final String s, final boolean isLong) {
        if (context == null) {
            return;
        }
        // Compares the calling thread's id with the id of the thread behind the context's main
        // Looper. On that thread the Toast is shown directly; from any other thread it is posted,
        // so makeText runs on the main thread.
        if (Thread.currentThread().getId() == context.getMainLooper().getThread().getId()) {
            showToastNow(context, s, isLong);
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    showToastNow(context, s, isLong);

                }

            });
        }
    }


}
