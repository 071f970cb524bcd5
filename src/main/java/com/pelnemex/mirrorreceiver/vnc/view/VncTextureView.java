/*
 * Shows a remote framebuffer in a TextureView and turns local touches into remote pointer events.
 * configure must be called first: it stores the connection bean and framebuffer size, creates a
 * VncFrameDrawer unless versionCode is 1, and fits drawRect to the surface. A Decoder from
 * createDecoder calls back on each frame, which starts a redraw on a new thread. That redraw
 * either paints the drawer's bitmap into drawRect under the shared lock, or, when repeaterPort is
 * 0 and versionCode is 1, only applies transformMatrix on the main thread. pan and scrollToMouse
 * move scrollX/scrollY inside the image and rebuild transformMatrix, which is supplied through
 * setImageMatrix.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;

import com.pelnemex.androidvnc.antlersoft.android.bc.BCFactory;
import com.pelnemex.mirrorreceiver.R;
import com.pelnemex.mirrorreceiver.vnc.bean.MouseEvent;
import com.pelnemex.mirrorreceiver.vnc.decode.Decoder;
import com.pelnemex.mirrorreceiver.vnc.draw.VncFrameDrawer;
import com.pelnemex.mirrorreceiver.vnc.mgr.ConnectionManager;

import vnc.Utils;

/**
 * View that draws VNC frames.
 */
public class VncTextureView extends TextureView {
    /**
     * Button state set by dispatchPointer: 1 on press or drag, 4 when left is mapped to right
     * click, and 0 on release. This field, not the parameter of the same name, goes into every
     * MouseEvent.
     */
    private int pointerMask = 0;

    /**
     * Connection settings
     */
    public com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean connectionBean;

    /**
     * Stays null when versionCode is 1, and the size getters then fall back to
     * framebufferWidth/framebufferHeight.
     */
    public com.pelnemex.mirrorreceiver.vnc.draw.FrameDrawer drawer;

    public com.pelnemex.mirrorreceiver.vnc.scaling.CanvasScaling scaling;

    /**
     * Last mouse coordinates in the remote image
     */
    public int mouseX, mouseY;

    public Handler handler = new Handler();

    /**
     * Framebuffer-pixel coordinates of the top-left corner of the visible area. Only pan and
     * scrollToMouse change them.
     */
    public int scrollX = 0;
    public int scrollY = 0;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    Object lock = new Object();
    private boolean autoRedraw = true;

    /**
     * Destination rectangle in view pixels, always anchored at (0,0). It is null until configure
     * runs, and the coordinate converters return 0 until then.
     */
    Rect drawRect;
    private int framebufferWidth;
    private int framebufferHeight;
    VncViewHolder.MouseCallback mouseCallback;
    public boolean touchEnabled = false;

    /**
     * Fits a frame of the given size into the surface area, keeping its aspect ratio.
     */
    private void updateDrawRect(int surfaceWidth, int surfaceHeight, int width, int height){
        drawRect = new Rect();
        float surfaceScale = surfaceWidth * 1.0f / surfaceHeight;
        float scale = width * 1.0f / height;

        if (surfaceScale > scale) {
            drawRect = new Rect(0, 0, width * surfaceHeight / height, surfaceHeight);
        } else if (surfaceScale < scale) {
            drawRect = new Rect(0, 0, surfaceWidth, height * surfaceWidth / width);
        } else {
            drawRect = new Rect(0, 0, surfaceWidth, surfaceHeight);
        }
    }

    public VncTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void followMouseWithPan() {
        Log.d("VncCanvas", "mouseFollowPan");
        // Dereferences both connectionBean and scaling, so both must be set before a scroll change
        // arrives.
        if (connectionBean.getFollowPan() && scaling.isAbleToPan()) {
            int curX = scrollX;
            int curY = scrollY;
            int visibleWidth = getVisibleWidth();
            int visibleHeight = getVisibleHeight();
            if (mouseX < curX || mouseX >= curX + visibleWidth
                    || mouseY < curY || mouseY >= curY + visibleHeight) {
                // Mouse is outside the visible area; move it to the center
                // of the visible area
                moveMouseTo(curX + visibleWidth / 2, curY + visibleHeight / 2);
            }
        }
    }

    /**
     * Each call starts its own thread. The lock in drawRegion keeps those threads from drawing on
     * the canvas at the same time.
     */
    private void requestRedraw() {
        Log.d("VncCanvas", "reDraw");
        if (!autoRedraw) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                drawRegion(null, com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager.getInstance().isShowMouseKey());
            }
        }).start();
    }

    /**
     * rect is in framebuffer pixels, and null means the whole frame.
     */
    private void drawRegion(Rect rect, final boolean showMouse) {
        if (connectionBean == null) {
            return;
        }
        // Nothing is painted on this path. After 100 ms on the main thread it applies
        // transformMatrix to the view and reports the cursor position in view pixels to the
        // callback.
        if (connectionBean.repeaterPort == 0 && connectionBean.versionCode == 1) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTransform(transformMatrix);

                    if (mouseCallback != null) {
                        // Example: mouseX 500, scrollX 100, framebuffer width 1280 and drawRect
                        // width 1920 give toViewX(400) = 600, which is then multiplied by the
                        // scale.
                        int x = (int) (toViewX(mouseX - scrollX) * getScale());
                        int y = (int) (toViewY(mouseY - scrollY) * getScale());
                        mouseCallback.onMouseMoved(x, y);
                    }
                }
            }, 100);
        } else {
            if (rect == null) {
                synchronized (lock) {
                    Canvas canvas = lockCanvas();
                    // lockCanvas returns null when the surface is not available, and the frame is
                    // then skipped.
                    if (canvas == null) {
                        return;
                    }
                    // Clears the whole canvas so that nothing outside drawRect is left over from
                    // earlier frames.
                    canvas.drawColor(Color.BLACK);
                    if (transformMatrix != null) {
                        canvas.setMatrix(transformMatrix);
                    }
                    if (drawer != null && drawer.bitmap != null && !drawer.bitmap.isRecycled()) {
                        // The full bitmap is stretched into drawRect, and transformMatrix adds pan
                        // and zoom on top.
                        canvas.drawBitmap(drawer.bitmap, null, drawRect, new Paint());

                        if (showMouse) {
                            Rect r = new Rect();
                            r.left = toViewX(mouseX);
                            // The cursor icon is 10x17 dp with its top-left at the mouse position
                            // in view pixels. It is decoded once and then cached in mouseIcon.
                            r.right = r.left + com.pelnemex.mirrorreceiver.vnc.utils.DimenUtils.dp2px(getContext(), 10f);
                            r.top = toViewY(mouseY);
                            r.bottom = r.top + com.pelnemex.mirrorreceiver.vnc.utils.DimenUtils.dp2px(getContext(), 17f);
                            if (mouseIcon == null) {
                                mouseIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mouse_icon);
                            }
                            canvas.drawBitmap(mouseIcon, null, r, new Paint());
                        }
                    }
                    unlockCanvasAndPost(canvas);
                }
            } else {
                synchronized (lock) {
                    // Converts the dirty rect to view pixels and locks only that region.
                    // transformMatrix is not applied on this path.
                    Rect r = new Rect(toViewX(rect.left), toViewY(rect.top), toViewX(rect.right), toViewY(rect.bottom));
                    Canvas canvas = lockCanvas(r);
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(drawer.bitmap, rect, r, new Paint());
                    unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public int toViewX(int x) {
        if (drawRect == null) {
            return 0;
        }
        // Integer scaling from framebuffer to view pixels, multiplying before dividing. Example: x
        // 640 with width 1920 and framebuffer 1280 gives 1920*640/1280 = 960.
        return drawRect.width() * x / framebufferWidth;
    }

    public int toViewY(int y) {
        if (drawRect == null) {
            return 0;
        }
        return drawRect.height() * y / framebufferHeight;
    }

    Bitmap mouseIcon;

    public int toPcX(int x) {
        if (drawRect == null) {
            return 0;
        }
        Log.d("VncCanvas", "changePhonePointToPCPoint framebufferWidth : " + framebufferWidth + "Rect.width:" + drawRect.width() + "x:" + x + "scale:" + getScale());
        // Inverse of toViewX, also divided by the scale. The first two steps use integer division.
        // Example: x 960, framebuffer 1280, rect 1920 gives 640, which becomes 320 at scale 2.
        return (int) (framebufferWidth * x / drawRect.width() / getScale());
    }

    public int toPcY(int y) {
        if (drawRect == null) {
            return 0;
        }
        return (int) (framebufferHeight * y / drawRect.height() / getScale());
    }

    /**
     * Unlike requestRedraw, this ignores autoRedraw.
     */
    public void redraw() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                drawRegion(null, com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager.getInstance().isShowMouseKey());
            }
        }).start();
    }

    /**
     * Invalidates the cursor area before and after the update so the old and new positions both
     * repaint. Requires a drawer, and sends the point with zero modifiers and zero buttons.
     */
    public void moveMouseTo(int x, int y) {
        drawer.invalidateMousePosition();
        mouseX = x;
        mouseY = y;
        drawer.invalidateMousePosition();
        ConnectionManager.getInstance().sendMessage(4663, new MouseEvent(x, y, 0, 0));
    }

    /**
     * Horizontal offset that centers the remote image in this view
     */
    public int getCenteredXOffset() {
        if (drawer == null) {
            // With no drawer, the image size is the framebuffer size from configure.
            return (getImageWidth() - getWidth()) / 2;
        }

        return (drawer.bitmapWidth - getWidth()) / 2;
    }

    /**
     * Vertical offset that centers the remote image in this view
     */
    public int getCenteredYOffset() {
        if (drawer == null) {
            return (getImageHeight() - getHeight()) / 2;
        }
        return (drawer.bitmapHeight - getHeight()) / 2;
    }

    /**
     * Get height of remote image
     */
    public int getImageHeight() {
        if (drawer == null) {
            return framebufferHeight;
        }
        return drawer.bitmapHeight;
    }

    /**
     * Get width of remote image
     */
    public int getImageWidth() {
        if (drawer == null) {
            return framebufferWidth;
        }
        return drawer.bitmapWidth;
    }

    /**
     * Get the scale on this canvas. If there is not scaling, return 1.
     */
    public float getScale() {
        if (scaling == null) {
            return 1.0f;
        }
        return scaling.getScale();
    }

    /**
     * Get the scale type on this canvas.
     */
    public ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.MATRIX;
    }

    public int getVisibleHeight() {
        // Image height divided by scale, rounded to nearest: 720 at scale 2 gives 360, and 1280 at
        // scale 3 gives 426.67 + 0.5, truncated to 427.
        return (int) (getImageHeight() * 1f / getScale() + 0.5);
    }

    public int getVisibleWidth() {
        return (int) (getImageWidth() * 1f / getScale() + 0.5);
    }

    public void configure(com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean con, int width, int height) {
        connectionBean = con;
        framebufferWidth = width;
        framebufferHeight = height;

        // Memory class in megabytes, compared below against an estimate of 7 bytes per framebuffer
        // pixel.
        int maxHeapSize = BCFactory.getInstance().getBCActivityManager().getMemoryClass(Utils.getActivityManager(getContext()));
        boolean useFull = false;
        if (connectionBean.getForceFull() == 0L) {
            //系统决定Full or Raw
            if (framebufferWidth * framebufferHeight * 7 > maxHeapSize * 1024 * 1024) {
                useFull = false;
            } else {
                useFull = true;
            }
        } else if (connectionBean.getForceFull() == 1L) {
            //全显示
            useFull = true;
        } else {
            //略压缩显示
            useFull = false;
        }
        Log.d("VncCanvas", "useFull :" + useFull);
        // When versionCode is 1, no drawer exists, which matches the transform-only path in
        // drawRegion.
        if (connectionBean.versionCode != 1) {
            drawer = new VncFrameDrawer(framebufferWidth, framebufferHeight, this, connectionBean.surfaceWidth, connectionBean.surfaceHeight, maxHeapSize);
        }

        // The surface width and height here are the same values the drawer receives.
        updateDrawRect(connectionBean.surfaceWidth, connectionBean.surfaceHeight, width, height);
    }

    public Decoder createDecoder() {
        // The decoder receives the current drawer, which is null when versionCode is 1. Every
        // onFrameUpdated triggers requestRedraw.
        return new Decoder(drawer, new Decoder.DecoderListener() {
            @Override
            public void onFrameUpdated() {
                VncTextureView.this.requestRedraw();
            }
        });
    }

    /**
     * Converts the view-pixel delta to framebuffer pixels, then clamps so the visible window stays
     * within the image. Example: scale 2, scrollX 100, dxPixels -300 gives dX -150, which is
     * clamped to -100, so scrollX becomes 0.
     */
    public boolean pan(int dxPixels, int dyPixels) {
        double scale = getScale();
        double dX = dxPixels / scale;
        double dY = dyPixels / scale;
        if (scrollX + dX < 0) {
            dX = -scrollX;
        }
        if (scrollY + dY < 0) {
            dY = -scrollY;
        }
        if (scrollX + getVisibleWidth() + dX > getImageWidth()) {
            dX = getImageWidth() - getVisibleWidth() - scrollX;
        }
        if (scrollY + getVisibleHeight() + dY > getImageHeight()) {
            dY = getImageHeight() - getVisibleHeight() - scrollY;
        }
        scrollX = (int) (scrollX + dX);
        scrollY = (int) (scrollY + dY);

        // Returns false when clamping cancelled the move, and then skips the transform rebuild and
        // redraw.
        if (dX == 0.0 && dY == 0.0) {
            return false;
        }

        updateTransform();

        return true;
    }

    public void scrollToMouse() {
        // Continues only with follow-mouse enabled and with scaling either absent or able to pan.
        if (connectionBean == null || !connectionBean.getFollowMouse() || !(scaling == null || scaling.isAbleToPan())) {
            return;
        }
        int newX, newY;

        newX = mouseX;
        newY = mouseY;

        Log.d("VncCanvas", "mouseX:" + mouseX + "mouseY:" + mouseY);
        int visibleWidth = getVisibleWidth();
        int visibleHeight = getVisibleHeight();

        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        int curX = scrollX;
        int curY = scrollY;

        // Consider whether mouse is out of bounds (5 pixel margin)
        if (mouseX - curX >=
                visibleWidth - 5) {
            newX = mouseX - visibleWidth
                    + 5;
            if (newX + visibleWidth > imageWidth) {
                newX = imageWidth - visibleWidth;
            }
        } else {
            if (mouseX < curX + 5) {
                newX = mouseX - 5;
                if (newX < 0) {
                    newX = 0;
                }
            } else {
                newX = curX;
            }
        }

        boolean scrolled = false;
        if (newX != curX) {
            scrollX = newX;
            scrolled = true;
        }

        if (mouseY - curY >=
                visibleHeight - 5) {
            newY = mouseY - visibleHeight
                    + 5;
            if (newY + visibleHeight > imageHeight) {
                newY = imageHeight - visibleHeight;
            }
        } else {
            if (mouseY < curY + 5) {
                newY = mouseY - 5;
                if (newY < 0) {
                    newY = 0;
                }
            } else {
                newY = curY;
            }
        }


        if (newY != curY) {
            scrollY = newY;
            scrolled = true;
        }

        if (scrolled) {
            updateTransform();
        }
    }

    /**
     * The pointerMask parameter carries the raw MotionEvent action from dispatchPointer.
     * Coordinates are clamped to 0..framebuffer size - 1 before they are stored and sent.
     */
    public boolean processPointerEvent(int x, int y, final int modifiers, final int pointerMask) {
        Log.d("VncCanvas", "processPointerEvent thread pool execute x:" + x + "y:" + y + "modifiers:" + modifiers + "pointerMask:" + this.pointerMask);
        mouseX = x;
        mouseY = y;

        if (x < 0)
            mouseX = 0;
        else if (x >= framebufferWidth)
            mouseX = framebufferWidth - 1;

        if (y < 0)
            mouseY = 0;
        else if (y >= framebufferHeight)
            mouseY = framebufferHeight - 1;

        if (drawer != null) {
            drawer.invalidateMousePosition();
        } else {
            requestRedraw();
        }

        // A move (action 2) with no modifiers and no button held forces an extra redraw.
        if (pointerMask == 2 && modifiers == 0 && this.pointerMask == 0) {
            Log.d("VncCanvas", "processPointerEvent thread pool execute 不发");
            requestRedraw();
        }
        ConnectionManager.getInstance().sendMessage(4663, new MouseEvent(mouseX, mouseY, modifiers, this.pointerMask));
        scrollToMouse();
        return true;
    }

    public boolean dispatchPointer(int x, int y, int action, int metaState, boolean useDragToPan, boolean useLeftAsRightClick) {
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP. A move changes the mask
        // only when drag-to-pan is on, and any other action leaves it unchanged.
        if (action == 0 || (useDragToPan && (action == 2))) {
            if (useLeftAsRightClick) {
                pointerMask = 4;
            } else {
                pointerMask = 1;
            }
        } else if (action == 1) {
            pointerMask = 0;
        }
        return processPointerEvent(x, y, metaState, action);
    }

    public boolean handleTouch(MotionEvent evt, boolean useRightDrag) {
        return handleMotionEvent(evt, useRightDrag, touchEnabled);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards the framebuffer scroll position to the drawer, so a drawer must exist here.
        drawer.scrollChanged(scrollX, scrollY);
        followMouseWithPan();
    }

    public boolean handleMotionEvent(MotionEvent e, boolean useRightDrag, boolean touchenabled) {
        // Event coordinates are passed unchanged. useRightDrag becomes useDragToPan, and
        // touchenabled becomes useLeftAsRightClick.
        return dispatchPointer((int) e.getX(), (int) e.getY(), e.getAction(),
                e.getMetaState(), useRightDrag, touchenabled);
    }

    Matrix transformMatrix;

    /**
     * Translates by the scroll in view pixels, then scales. Example: scrollX 100, framebuffer
     * 1280, rect 1920 gives -150, which becomes -300 at scale 2. Without a matrix it only redraws.
     */
    public void updateTransform() {
        float scale = getScale();
        if (transformMatrix != null) {
            transformMatrix.reset();
            Log.d("VncCanvas", "changePCXPointToPhoneXPoint" + scrollX + "absoluteYPosition:" + scrollY);
            transformMatrix.postTranslate(-toViewX(scrollX), -toViewY(scrollY));
            transformMatrix.postScale(scale, scale);
        }
        requestRedraw();
    }

    public void setImageMatrix(Matrix transformMatrix) {
        // The matrix is kept by reference, and updateTransform resets and rewrites it in place.
        this.transformMatrix = transformMatrix;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {

    }

    public void setMouseCallback(VncViewHolder.MouseCallback mouseCallback) {
        this.mouseCallback = mouseCallback;
    }
}
