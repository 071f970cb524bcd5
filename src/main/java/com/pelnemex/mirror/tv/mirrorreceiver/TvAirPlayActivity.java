/*
 * Hosts a mirror stream from AirplayDispatcher in mirrorContainer, with a bottom bar whose two
 * tabs switch the layout between fit and fill. onInitFinished registers for MirrorEvent, wires the
 * tabs and installs the dispatcher callbacks: addView puts the AirplayMirrorLayout into the
 * container and records the sender's IP, and any removeView finishes the activity. A surface
 * listener re-applies the chosen mode 500 ms after each size change, and hideHandler hides the bar
 * 3000 ms after the last tap or key. Back hides the bar or, on a second press within 2000 ms,
 * finishes, and onDestroy then shuts the dispatcher down.
 */
package com.pelnemex.mirror.tv.mirrorreceiver;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirror.tv.databinding.ActivityMirrorPlayBinding;
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirror.tv.ui.activity.binding.BaseBinding;
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity;
import com.pelnemex.mirrorideahub.tv.R;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TvAirPlayActivity extends BaseRotationActivity<BaseBinding> implements CancelAdapt {
    /**
     * Remote IP from the latest addView callback; overwritten on each add and never cleared here.
     */
    public String airplayIp;
    /**
     * 0 selects fit (resetSurface) and 1 selects fill (changeSurfaceLayoutToFill). The delayed
     * re-apply reads it, so the chosen mode survives size changes.
     */
    private int selectedIndex = 0;

    private void onLayoutAdded(AirplayMirrorLayout airplayMirrorLayout) {

    }

    private ActivityMirrorPlayBinding playBinding;

    /**
     * After each call exactly one tab is highlighted and focused; any index other than 0 or 1
     * changes nothing.
     */
    private void selectTab(int index) {
        if (index == 0) {
            playBinding.layoutBottom.tvSuit.requestFocus();
            updateSuitTab(true);
            updateFillTab(false);
        } else if (index == 1) {
            playBinding.layoutBottom.tvFill.requestFocus();
            updateSuitTab(false);
            updateFillTab(true);
        }
    }

    private void updateFillTab(boolean selected) {
        playBinding.layoutBottom.tvFill.setTextColor(getResources().getColor(selected ? R.color.white_text : R.color.gray_text));
        playBinding.layoutBottom.vFillBottom.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void updateSuitTab(boolean selected) {
        playBinding.layoutBottom.tvSuit.setTextColor(getResources().getColor(selected ? R.color.white_text : R.color.gray_text));
        playBinding.layoutBottom.vSuitBottom.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns early if the bar is already visible; otherwise it is made VISIBLE and slides up from
     * 300 px below over 300 ms.
     */
    private void showBottomBar() {
        if (playBinding.layoutBottom.bottomBar.getVisibility() == View.VISIBLE) {
            return;
        }
        playBinding.layoutBottom.bottomBar.clearAnimation();
        playBinding.layoutBottom.bottomBar.setVisibility(View.VISIBLE);
        TranslateAnimation outAnim = new TranslateAnimation(0f, 0f, 300f, 0f);
        outAnim.setDuration(300);
        playBinding.layoutBottom.bottomBar.startAnimation(outAnim);
    }

    private void hideBottomBar() {
        // The bar stays VISIBLE during the 300 ms slide down and becomes GONE only in
        // onAnimationEnd, so only a fully hidden bar is skipped here.
        if (playBinding.layoutBottom.bottomBar.getVisibility() == View.GONE) {
            return;
        }
        playBinding.layoutBottom.bottomBar.clearAnimation();
        TranslateAnimation outAnim = new TranslateAnimation(0f, 0f, 0f, 300f);
        outAnim.setDuration(300);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playBinding.layoutBottom.bottomBar.clearAnimation();
                playBinding.layoutBottom.bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playBinding.layoutBottom.bottomBar.startAnimation(outAnim);
    }

    /**
     * Main-looper handler where message 2 hides the bar. The surface listener posts its delayed
     * runnable here as well, so that runnable runs on the UI thread.
     */
    Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                hideBottomBar();
            }
        }
    };

    private void initMirrorCallbacks() {
        // Exceptions in either callback are printed rather than thrown into the dispatcher. Remove
        // does not count the remaining layouts: the first removeView finishes the activity even if
        // another layout is still in the container.
        AirplayDispatcher.getInstance().initPlayer(this, new AirplayViewCallback() {
            @Override
            public void addView(AirplayMirrorLayout airplayMirrorLayout, String remoteIP) {
                airplayIp = remoteIP;
                try {
                    onLayoutAdded(airplayMirrorLayout);
                    playBinding.mirrorContainer.addView(airplayMirrorLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void removeView(AirplayMirrorLayout airplayMirrorLayout, String remoteIP) {
                try {
                    playBinding.mirrorContainer.removeView(airplayMirrorLayout);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AirplayDispatcher.getInstance().setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // Only a size change triggers the re-apply; availability does nothing here. The
                // 500 ms post reads selectedIndex when it runs, so a tab change made during the
                // delay takes effect.
                hideHandler.postDelayed(this::applySelectedSurfaceMode, 500);
            }

            // Re-applies the chosen fit/fill mode after the surface size changes
            private void applySelectedSurfaceMode() {
                AppLogger.log(tag, "selectIndex:" + selectedIndex);
                if (selectedIndex == 0) {
                    AirplayMirrorLayout mirrorLayout = getMirrorLayout();
                    if (mirrorLayout != null) {
                        mirrorLayout.resetSurface();
                    }
                } else if (selectedIndex == 1) {
                    AirplayMirrorLayout mirrorLayout = getMirrorLayout();
                    if (mirrorLayout != null) {
                        mirrorLayout.changeSurfaceLayoutToFill();
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    private void initViews() {
        playBinding.layoutBottom.tvSuit.requestFocus();
        playBinding.layoutBottom.tvFill.setOnClickListener(this::onFillClicked);
        playBinding.layoutBottom.tvSuit.setOnClickListener(this::onSuitClicked);
        // The first auto-hide is queued here; every later tap or key removes any pending message 2
        // and posts a new one.
        hideHandler.sendEmptyMessageDelayed(2, 3000);
        updateSuitTab(true);
        updateFillTab(false);
        playBinding.mirrorContainer.setOnClickListener(this::onBottomAreaClicked);
    }

    /**
     * With no layout in the container the call is skipped, but 1 is still stored, so the next size
     * change applies fill.
     */
    private void onFillClicked(View view) {
        AirplayMirrorLayout mirrorLayout = getMirrorLayout();
        if (mirrorLayout != null) {
            mirrorLayout.changeSurfaceLayoutToFill();
        }
        selectedIndex = 1;
        selectTab(1);
    }

    private void onSuitClicked(View view) {
        AirplayMirrorLayout mirrorLayout = getMirrorLayout();
        if (mirrorLayout != null) {
            mirrorLayout.resetSurface();
        }
        selectedIndex = 0;
        selectTab(0);
    }

    private void onBottomAreaClicked(View v) {
        hideHandler.removeMessages(2);
        showBottomBar();
        hideHandler.sendEmptyMessageDelayed(2, 3000);
    }

    @Override
    public void initBinding() {
        // Sets the content view and keeps the binding, which every other method reads, so this has
        // to run before them.
        playBinding = DataBindingUtil.setContentView(this, R.layout.activity_mirror_play);
    }

    @Override
    public void onInitFinished() {
        // Registered here and unregistered in onDestroy, so MirrorEvent reaches onMirrorEvent only
        // while the activity is alive.
        EventBus.getDefault().register(this);
        initViews();
        initMirrorCallbacks();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the handler purge, EventBus unregister and dispatcher
        // shutdown follow. Passing null replaces the listener set in initMirrorCallbacks, which
        // references this activity, before the player is released.
        super.onDestroy();
        hideHandler.removeMessages(2);
        EventBus.getDefault().unregister(this);
        AirplayDispatcher.getInstance().closeAllConnections();
        AirplayDispatcher.getInstance().setSurfaceTextureListener(null);
        AirplayDispatcher.getInstance().releasePlayer();
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * show it. Example: a toast at 10,000 ms and a press at 11,500 gives 1,500 ≤ 2,000, so the
     * activity finishes.
     */
    long lastBackTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (playBinding.layoutBottom.bottomBar.getVisibility() == View.VISIBLE) {
                    hideHandler.removeMessages(2);
                    hideBottomBar();
                } else {
                    if (System.currentTimeMillis() - lastBackTime > 2000) {
                        Toast.makeText(this, R.string.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                        lastBackTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
                return true;
            }
            // Up, down and center reveal the bar; left and right only restart its timer. Back
            // returns true, and all other keys fall through to super.onKeyDown.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                showBottomBar();
                hideHandler.removeMessages(2);
                hideHandler.sendEmptyMessageDelayed(2, 3000);
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                hideHandler.removeMessages(2);
                hideHandler.sendEmptyMessageDelayed(2, 3000);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                hideHandler.removeMessages(2);
                hideHandler.sendEmptyMessageDelayed(2, 3000);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(MirrorEvent mirrorEvent) {
        // Delivered on the main thread. Finishing leads to onDestroy, which closes the
        // dispatcher's connections.
        finish();
    }

    /**
     * Returns the container's first child when it is an AirplayMirrorLayout, and null when the
     * container is empty or holds another view type.
     */
    public AirplayMirrorLayout getMirrorLayout() {
        if (playBinding.mirrorContainer.getChildCount() > 0) {
            View childAt = playBinding.mirrorContainer.getChildAt(0);
            if (childAt instanceof AirplayMirrorLayout) {
                return (AirplayMirrorLayout) childAt;
            }
        }
        return null;
    }

}
