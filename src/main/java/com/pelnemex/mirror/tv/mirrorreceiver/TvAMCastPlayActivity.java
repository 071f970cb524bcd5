/*
 * Hosts incoming mirror streams from MirrorManager in mirrorContainer, with a bottom bar whose two
 * tabs switch the layout between fit and fill. In onInitFinished, MirrorManager's addView and
 * removeView callbacks are wired to add each AndroidMirrorLayout to both the container and
 * mirrorLayouts, and the activity finishes once that list empties. A surface listener re-applies
 * the chosen mode 500 ms after a surface becomes available, while the tab handlers apply it at
 * once to the container's first child. hideHandler hides the bar 3000 ms after the last input, and
 * closing sends a close request to the matching client on an executor thread.
 */
package com.pelnemex.mirror.tv.mirrorreceiver;

import android.annotation.SuppressLint;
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

import com.pelnemex.amcast.advanced.api.callback.AmcastViewCallback;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.receiver.ReceiverDisplayManager;
import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirror.tv.databinding.ActivityMirrorPlayBinding;
import com.pelnemex.mirror.tv.mgr.MirrorManager;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirror.tv.ui.activity.binding.BaseBinding;
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity;
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorideahub.tv.R;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TvAMCastPlayActivity extends BaseRotationActivity<BaseBinding> implements CancelAdapt {
    /**
     * Static, so it outlives the activity and can still be read by closeClientByIp, which may run
     * on the executor after onDestroy returns. Holds the IP from the most recent addView.
     */
    private static String connectedIp = "";

    private ActivityMirrorPlayBinding playBinding;
    /**
     * 0 means fit (resetSurface) and 1 means fill (setSurfaceToFill). Read by showBottomBar and by
     * the delayed surface re-apply.
     */
    private int selectedIndex = 0;
    /**
     * Created in onInitFinished before initMirrorCallbacks, so the first addView finds it. Its
     * size decides when removeView finishes the activity, whereas getMirrorLayout reads the
     * container, not this list.
     */
    private List<AndroidMirrorLayout> mirrorLayouts;

    @SuppressLint("SetTextI18n")
    private void onLayoutAdded(AndroidMirrorLayout layout) {

    }

    private void onFillClicked(View view) {
        // With no layout yet the call is skipped, but index 1 is still stored, so the re-apply
        // after the surface appears uses fill.
        AndroidMirrorLayout mirrorLayout = getMirrorLayout();
        if (mirrorLayout != null) {
            mirrorLayout.setSurfaceToFill();
        }
        selectedIndex = 1;
        selectTab(1);
    }

    private void onSuitClicked(View view) {
        AndroidMirrorLayout mirrorLayout = getMirrorLayout();
        if (mirrorLayout != null) {
            mirrorLayout.resetSurface();
        }
        selectedIndex = 0;
        selectTab(0);
    }

    /**
     * A tap on the mirror area shows the bar and restarts the 3000 ms hide countdown.
     */
    private void onBottomAreaClicked(View v) {
        hideHandler.removeMessages(2);
        showBottomBar();
        hideHandler.sendEmptyMessageDelayed(2, 3000);
    }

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

    /**
     * Highlights with white text and a visible underline, or dims with gray text and the underline
     * GONE. Callers pass opposite values to this and updateSuitTab, so exactly one tab looks
     * selected.
     */
    private void updateFillTab(boolean selected) {
        playBinding.layoutBottom.tvFill.setTextColor(getResources().getColor(selected ? R.color.white_text : R.color.gray_text));
        playBinding.layoutBottom.vFillBottom.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void updateSuitTab(boolean selected) {
        playBinding.layoutBottom.tvSuit.setTextColor(getResources().getColor(selected ? R.color.white_text : R.color.gray_text));
        playBinding.layoutBottom.vSuitBottom.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void showBottomBar() {
        if (playBinding.layoutBottom.bottomBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // Re-applies the stored tab's highlight and focus each time the bar reappears, before it
        // slides up 300 px over 300 ms.
        selectTab(selectedIndex);
        playBinding.layoutBottom.bottomBar.clearAnimation();
        playBinding.layoutBottom.bottomBar.setVisibility(View.VISIBLE);
        TranslateAnimation inAnim = new TranslateAnimation(0f, 0f, 300f, 0f);
        inAnim.setDuration(300);
        playBinding.layoutBottom.bottomBar.startAnimation(inAnim);
    }

    private void hideBottomBar() {
        // The bar remains VISIBLE during the slide down and becomes GONE only in onAnimationEnd,
        // so this skips only a fully hidden bar.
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
     * Main-looper handler that acts only on message 2. The surface listener also posts its delayed
     * runnable here, so that runnable runs on the UI thread too.
     */
    Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                hideBottomBar();
            }
        }
    };

    private void initViews() {
        playBinding.layoutBottom.tvSuit.requestFocus();
        playBinding.layoutBottom.tvFill.setOnClickListener(this::onFillClicked);
        playBinding.layoutBottom.tvSuit.setOnClickListener(this::onSuitClicked);
        // The first auto-hide is queued while the tab state is initialized; each later input
        // removes and re-posts it.
        hideHandler.sendEmptyMessageDelayed(2, 3000);
        updateSuitTab(true);
        updateFillTab(false);
        // Taps on the container that holds the mirror layouts bring up the bar.
        playBinding.mirrorContainer.setOnClickListener(this::onBottomAreaClicked);
    }

    private void initMirrorCallbacks() {
        // Both callbacks catch and log exceptions instead of throwing them back into
        // MirrorManager. If the container add throws, the layout is not put into mirrorLayouts
        // either, since the list add comes after it.
        MirrorManager.getInstance().initPlayer(this, new AmcastViewCallback() {
            @Override
            public void addView(AndroidMirrorLayout layout, String ip) {
                AppLogger.log(tag, "addView:" + ip);
                connectedIp = ip;
                try {
                    playBinding.mirrorContainer.addView(layout);
                    onLayoutAdded(layout);
                    mirrorLayouts.add(layout);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logError(tag, e.getMessage());
                }
            }

            @Override
            public void removeView(AndroidMirrorLayout layout, String ip, int code, String msg) {
                AppLogger.log(tag, "removeView:" + ip);
                try {
                    playBinding.mirrorContainer.removeView(layout);
                    mirrorLayouts.remove(layout);
                    // Finishes only when the last tracked layout leaves. With two layouts added,
                    // the first removal leaves size 1 and the activity stays; the second leaves 0
                    // and it finishes.
                    if (mirrorLayouts.size() == 0) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logError(tag, e.getMessage());
                }
            }
        });
        ReceiverDisplayManager.getInstance().setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Posted through hideHandler's main looper with a 500 ms delay. The mode is read
                // when the runnable runs, so a tab change made in between takes effect.
                hideHandler.postDelayed(this::applySelectedSurfaceMode, 500);
            }

            // Re-applies the chosen fit/fill mode once the surface exists
            private void applySelectedSurfaceMode() {
                AppLogger.log(tag, "selectIndex:" + selectedIndex);
                if (selectedIndex == 0) {
                    AndroidMirrorLayout mirrorLayout = getMirrorLayout();
                    if (mirrorLayout != null) {
                        mirrorLayout.resetSurface();
                    }
                } else if (selectedIndex == 1) {
                    AndroidMirrorLayout mirrorLayout = getMirrorLayout();
                    if (mirrorLayout != null) {
                        mirrorLayout.setSurfaceToFill();
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public void initBinding() {
        // Sets the content view and keeps the generated binding. Every other method reads
        // playBinding, so this has to run before them.
        playBinding = DataBindingUtil.setContentView(this, R.layout.activity_mirror_play);
    }

    @Override
    public void onInitFinished() {
        // The list is created and EventBus registered before the callbacks are installed, so
        // neither an early addView nor a MirrorEvent finds missing state.
        mirrorLayouts = new ArrayList<>();
        EventBus.getDefault().register(this);
        initViews();
        initMirrorCallbacks();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Connections are closed and the player is released first. closeCurrentClient returns at
        // once because its work is handed to the executor.
        MirrorManager.getInstance().closeAllConnections();
        MirrorManager.getInstance().releasePlayer();
        closeCurrentClient();
        super.onDestroy();
    }

    long lastBackTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // Consumed. If the bar is shown, back hides it. Otherwise two presses within 2000 ms
            // are needed: the first shows the exit toast, and the second closes the client and
            // finishes.
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if (playBinding.layoutBottom.bottomBar.getVisibility() == View.VISIBLE) {
                    hideHandler.removeMessages(2);
                    hideBottomBar();
                } else {
                    if (System.currentTimeMillis() - lastBackTime > 2000) {
                        Toast.makeText(this, R.string.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                        lastBackTime = System.currentTimeMillis();
                    } else {
                        closeCurrentClient();
                        finish();
                    }
                }
                return true;
            }
            // Up, down and center show the bar; left and right only restart its timer, so focus
            // can move between tabs while the bar stays up.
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
        // Delivered on the main thread. Finishing leads to onDestroy, which performs the
        // connection and player teardown.
        finish();
    }

    /**
     * Returns the container's first child when it is an AndroidMirrorLayout, and null for an empty
     * container or another view type. Only index 0 is checked, so with several layouts the tabs
     * act on the earliest one still present.
     */
    public AndroidMirrorLayout getMirrorLayout() {
        if (playBinding.mirrorContainer.getChildCount() > 0) {
            View childAt = playBinding.mirrorContainer.getChildAt(0);
            if (childAt instanceof AndroidMirrorLayout) {
                return (AndroidMirrorLayout) childAt;
            }
        }
        return null;
    }

    private void closeCurrentClient() {
        // Runs the lookup and close through ExecutorManager, so onKeyDown and onDestroy don't wait
        // on the servlet calls.
        ExecutorManager.getInstance().execute(this::closeClientByIp);
    }

    private void closeClientByIp() {
        // Closes only a client whose key equals connectedIp and whose entry reports device type 2.
        // Map keys are unique, so at most one client is messaged and closed. The close request is
        // sent before the client is closed.
        for (String ip : ChannelSocketServlet.getClients().keySet()) {
            if (connectedIp.equals(ip) && ChannelSocketServlet.getClients().get(ip) != null
                    && ChannelSocketServlet.getClients().get(ip).getDeviceType() == 2) {
                AppLogger.log(tag, "closeClientByIP：" + connectedIp);
                ChannelSocketServlet.sendMessage(connectedIp, ChannelSocketServlet.getCustomMsgJson("cmd_Close_req"));
                ChannelSocketServlet.closeClientByIP(connectedIp);
                AppLogger.log(tag, "closeClientByIP：" + connectedIp + " end");
            }
        }
    }
}
