/*
 * WebView preset for app pages: the constructor applies JavaScript, storage, zoom and cache
 * settings, and installs a WebViewClient that keeps the current zoom scale in a field. Touch
 * handling combines that scale with the scroll position to tell the parent when it may take over
 * vertical drags at the top or bottom of the page. The state field stops pause and resume from
 * running twice in a row.
 */
package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FixedWebView extends WebView {
    /**
     * 1 after resume (the starting value) and 2 after pause; onPause and onResume return early
     * when the view is already in that state.
     */
    int state = 1;
    /**
     * Zoom factor reported by onScaleChanged. It stays 0 until the first report, and while it is 0
     * isAtBottom returns true.
     */
    float scale;
    PointF pan = new PointF();
    PointF lastTouch = new PointF();
    private boolean interceptTouch = true;

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSettings(context);
    }

    /**
     * 滑动到底部
     */
    private boolean isAtBottom() {
        int contentHeight = getContentHeight();
        // Content height is in CSS pixels, so it is scaled to view pixels first. Example: 1000 ×
        // 2.0 = 2000; with a height of 800 and scrollY at 1200 the difference is 0, so the view
        // counts as at the bottom.
        return contentHeight * scale - (getHeight() + getScrollY())
                < 1.f;
    }

    /**
     * 滑动到顶部
     */
    private boolean isAtTop() {
        return getScrollY() == 0;
    }


    void setupSettings(Context context) {
        WebSettings webSettings = getSettings();
        if (webSettings != null) {
            webSettings.setSaveFormData(true);
            webSettings.setSavePassword(true);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
            requestFocus();
            webSettings.setSupportMultipleWindows(false);
            webSettings
                    .setJavaScriptCanOpenWindowsAutomatically(true);
            CookieManager.getInstance().setAcceptCookie(true);

            webSettings
                    .setPluginState(WebSettings.PluginState.valueOf(WebSettings.PluginState.ON_DEMAND
                            .toString()));
            setLongClickable(true);
            setScrollbarFadingEnabled(true);
            setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
            setDrawingCacheEnabled(true);
            // This later call replaces the INSIDE_OVERLAY style set just above.
            setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            webSettings.setJavaScriptEnabled(true);

            //设置WebView支持放大缩小
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // The database path is the app-private "databases" directory, which getDir creates if
            // it does not exist.
            String dir = context.getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(dir);

            // Pages are loaded from the network rather than the cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webSettings.setGeolocationEnabled(true);
            webSettings.setAllowFileAccess(true);
            //设置WebView长按能否弹出提示框
            setLongClickable(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setAllowContentAccess(true);
            setVerticalScrollBarEnabled(false);
            //禁止横向滚动条
            setHorizontalScrollBarEnabled(false);

            webSettings.setBuiltInZoomControls(true);
            // Built-in zoom with its on-screen controls hidden leaves pinch zoom without zoom
            // buttons.
            webSettings.setDisplayZoomControls(false);

            // This client is what keeps the scale field current. A later setWebViewClient call
            // from elsewhere would replace it and stop the scale updates that isAtBottom relies
            // on.
            setWebViewClient(new WebViewClient() {
                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    scale = newScale;
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }


    public int getState() {
        return state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPause() {
        if (state == 2) {
            return;
        }
        state = 2;
        super.onPause();
        // pauseTimers and resumeTimers act on every WebView in the process, not only on this one.
        pauseTimers();
    }

    @Override
    public void onResume() {
        if (state == 1) {
            return;
        }
        state = 1;
        super.onResume();
        this.resumeTimers();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        float touchY;
        // ACTION_MOVE过程中,记录距离用于判断滚动方向
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时,记录触摸位置,判断后续滚动方向
                interceptTouch = true;
                lastTouch.x = event.getX();
                lastTouch.y = event.getY();
                // Claims the gesture from the start; the move branch may hand it back to the
                // parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger position is compared with the down position, which is not updated
                // during the move, so the direction is judged over the whole drag.
                touchY = event.getY(event.getPointerCount() - 1);
                // At the bottom the parent may take the drag, unless the finger moves down, which
                // scrolls the page back up.
                if (isAtBottom()) {
                    //手指上滑，不拦截
                    interceptTouch = false;
                }
                if (isAtBottom() && (lastTouch.y - touchY < 0)) {
                    //手指下滑,拦截
                    interceptTouch = true;
                }
                // These top checks run after the bottom checks and override them, so a page that
                // fits on screen follows the top rules. At the top, a finger moving up keeps the
                // drag in the WebView, while a finger moving down releases it to the parent.
                if (isAtTop()) {
                    interceptTouch = false;
                }
                if (isAtTop() && (lastTouch.y - touchY > 0)) {
                    interceptTouch = true;
                }
                getParent().requestDisallowInterceptTouchEvent(interceptTouch);
                break;
            case MotionEvent.ACTION_UP:
                interceptTouch = false;
                touchY = event.getY(event.getPointerCount() - 1);
                if (lastTouch.y - touchY > 10) {
                    getScrollY();
                }
                break;
        }


        return super.onTouchEvent(event);
    }

    public void setGestureDetector(GestureDetector detector) {
    }

    public void setOnTouchListener2(OnTouchListener detector) {
    }


}
