package com.pelnemex.mirrorreceiver.vnc.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.pelnemex.mirrorreceiver.vnc.bean.MouseEvent;
import com.pelnemex.mirrorreceiver.vnc.mgr.ConnectionManager;

/**
 * Surface for VNC frames.
 */
@Deprecated
public class VncCanvas extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Connection settings
	 */
	public com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean connectionBean;
	
	public com.pelnemex.mirrorreceiver.vnc.draw.FrameDrawer drawer;
	
	public com.pelnemex.mirrorreceiver.vnc.scaling.CanvasScaling scaling;

	/**
	 * Last mouse coordinates in the remote image
	 */
	public int mouseX, mouseY;

	public Handler handler = new Handler();

	public int scrollX = 0;
	public int scrollY = 0;
	Object lock = new Object();

	public VncCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);

        getHolder().addCallback(this);
    }

	/**
	 * Needs connectionBean and scaling to be set. When follow-pan is on and panning is possible, a
	 * mouse outside the window [scrollX, scrollX + visibleWidth) by [scrollY, scrollY +
	 * visibleHeight) is moved to the window's center.
	 */
	private void followMouseWithPan() {
		Log.d("VncCanvas", "mouseFollowPan");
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

	public void moveMouseTo(int x, int y) {
		// Invalidated once with the old coordinates and once with the new ones, so the order
		// around the assignments matters.
		drawer.invalidateMousePosition();
		mouseX = x;
		mouseY = y;
		drawer.invalidateMousePosition();
		// Sent with modifiers and pointer mask both 0, so the pointer moves without pressing a
		// button.
		ConnectionManager.getInstance().sendMessage(4663, new MouseEvent(x, y, 0, 0));
	}


	/**
	 * Horizontal offset that centers the remote image in this view
	 */
	public int getCenteredXOffset() {
        // Returns 0 until a drawer is assigned.
        if (drawer == null) {
            return 0;
        }
		// Negative when the view is larger than the image: bitmap 800 wide in a 1000 wide view
		// gives -100.
		return (drawer.bitmapWidth - getWidth()) / 2;
	}

	/**
	 * Vertical offset that centers the remote image in this view
	 */
	public int getCenteredYOffset() {
        if (drawer == null) {
            return 0;
        }
		return (drawer.bitmapHeight - getHeight()) / 2;
	}

	/**
	 * Get height of remote image
	 */
	public int getImageHeight() {
        if (drawer == null) {
            return 0;
        }
		return drawer.bitmapHeight;
	}

	/**
	 * Get width of remote image
	 */
	public int getImageWidth() {
        if (drawer == null) {
            return 0;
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
		// The view's size in image pixels, rounded to nearest: 1080 / 1.5 = 720, 1000 / 3 = 333.33
		// gives 333.
		return (int) (getHeight() * 1f / getScale() + 0.5);
	}

	public int getVisibleWidth() {
		return (int) (getWidth() * 1f / getScale() + 0.5);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
        // drawer must be assigned before any scroll change reaches this view.
        drawer.scrollChanged(scrollX, scrollY);
		followMouseWithPan();
	}

    public void setImageMatrix(Matrix m) {

    }

    public void setScaleType(ImageView.ScaleType scaleType) {

    }

	/**
     * Surface change
     */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("VncCanvas", "surfaceCreated");
        synchronized (lock) {
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("VncCanvas", "surfaceDestroyed");
        synchronized (lock) {
        }
	}
}
