/*
 * Shows a remote screen through the VncCanvasActivity base and lays a two-tab bar over it that
 * switches the canvas between fit and fill scaling. launch packs the connection settings into an
 * Intent and stores the callback, then onCreate inflates the bar and initViews wires it, with the
 * tab handlers calling the inherited fitScreen or fillScreen. The bar slides in on a tap or on the
 * up, down or center keys, and hideHandler hides it 3000 ms after the last such input by posting
 * message 2. Back first hides the bar; otherwise a second press within 2000 ms closes the
 * connection and finishes.
 */
package com.pelnemex.mirror.tv.mirrorreceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirrorideahub.tv.R;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PcMirrorActivity extends VncCanvasActivity {

    private View bottomBar;
    private TextView fillTab;
    private TextView suitTab;
    private View fillBottom;
    private View suitBottom;

    /**
     * Set to 0 by the fit tab and to 1 by the fill tab, the same indices selectTab takes.
     */
    private int selectedIndex = 0;

    static {
        // Process-wide AppCompat flag, set once when the class is initialized and before any
        // instance exists, that lets vector drawables load from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Highlights a tab with white text and a visible underline view, or dims it to gray with the
     * underline GONE. updateSuitTab works the same way, and every caller passes opposite values to
     * the two, so exactly one tab looks selected.
     */
    private void updateFillTab(boolean selected) {
        fillTab.setTextColor(getResources().getColor(selected ? R.color.white_text : R.color.gray_text));
        fillBottom.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void updateSuitTab(boolean selected) {
        suitTab.setTextColor(getResources().getColor(selected ? R.color.white_text : R.color.gray_text));
        suitBottom.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void showBottomBar() {
        // Returns early when the bar is already visible, so repeated key presses don't restart the
        // slide-in.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            return;
        }
        bottomBar.clearAnimation();
        bottomBar.setVisibility(View.VISIBLE);
        // The bar is made VISIBLE first so the animation has something to draw, then slides up
        // from 300 px below its resting place over 300 ms.
        TranslateAnimation inAnim = new TranslateAnimation(0f, 0f, 300f, 0f);
        inAnim.setDuration(300);
        bottomBar.startAnimation(inAnim);
    }

    private void hideBottomBar() {
        // The bar stays VISIBLE for the whole 300 ms slide down and becomes GONE only in
        // onAnimationEnd, so this check skips only a bar that has finished hiding.
        if (bottomBar.getVisibility() == View.GONE) {
            return;
        }
        bottomBar.clearAnimation();
        TranslateAnimation outAnim = new TranslateAnimation(0f, 0f, 0f, 300f);
        outAnim.setDuration(300);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.clearAnimation();
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomBar.startAnimation(outAnim);
    }

    /**
     * Bound to the main looper, so hideBottomBar touches views on the UI thread. Callers remove
     * any pending message 2 before posting a new one, so the 3000 ms countdown restarts from the
     * latest input.
     */
    private final Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                hideBottomBar();
            }
        }
    };

    private void initViews() {
        // The bar is still GONE when the first auto-hide is queued, so that message finds it
        // hidden and returns early unless a tap or key has shown the bar within 3000 ms.
        suitTab.requestFocus();
        fillTab.setOnClickListener(this::onFillClicked);
        suitTab.setOnClickListener(this::onSuitClicked);
        hideHandler.sendEmptyMessageDelayed(2, 3000);
        updateSuitTab(true);
        updateFillTab(false);
        // A tap anywhere on the root layout shows the bar and restarts the hide countdown.
        getBinding().rootLayout.setOnClickListener(this::onBottomAreaClicked);
    }

    /**
     * Switches the inherited canvas to fill scaling, then moves the highlight and focus to the
     * fill tab.
     */
    private void onFillClicked(View view) {
        fillScreen();
        selectedIndex = 1;
        selectTab(1);
    }

    private void onSuitClicked(View view) {
        fitScreen();
        selectedIndex = 0;
        selectTab(0);
    }

    private void onBottomAreaClicked(View v) {
        hideHandler.removeMessages(2);
        showBottomBar();
        hideHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void selectTab(int index) {
        if (index == 0) {
            suitTab.requestFocus();
            updateSuitTab(true);
            updateFillTab(false);
        } else if (index == 1) {
            fillTab.requestFocus();
            updateSuitTab(false);
            updateFillTab(true);
        }
    }

    /**
     * Puts the host, device type and password into the Intent under fixed keys, together with
     * fixed port numbers and a centering flag. The callback travels through the static setCallback
     * instead of the Intent and is set before startActivity. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity Context start the activity.
     */
    public static void launch(Context context, String ip, int deviceType, String password, VncCanvasActivity.VncCallback callback) {
        AppLogger.log("PcMirrorActivity", "startVNCActivity:ip:"+ ip +", deviceType:" + deviceType);
        Intent intent = new Intent(context, PcMirrorActivity.class);
        intent.putExtra("ip_key", ip);
        intent.putExtra("device_type_key", deviceType);
        intent.putExtra("password_key", password);
        intent.putExtra("h264Port", 18199);
        intent.putExtra("vncPort", 5900);
        intent.putExtra("center", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VncCanvasActivity.setCallback(callback);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so MirrorEvent posts reach onMirrorEvent
        // only while the activity exists.
        EventBus.getDefault().register(this);
        getBinding().overlayView.setVisibility(View.GONE);
        // Inflated against rootLayout without attaching, so the view receives RelativeLayout
        // params. The cast below depends on rootLayout being a RelativeLayout, and the bottom rule
        // is added to the params the view already holds.
        bottomBar = LayoutInflater.from(this).inflate(R.layout.layout_mirror_play_bottom, getBinding().rootLayout, false);
        getBinding().rootLayout.addView(bottomBar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fillTab = bottomBar.findViewById(R.id.tv_fill);
        suitTab = bottomBar.findViewById(R.id.tv_suit);
        fillBottom = bottomBar.findViewById(R.id.v_fill_bottom);
        suitBottom = bottomBar.findViewById(R.id.v_suit_bottom);
        // The bar starts hidden. initViews has to run after the four lookups above because every
        // call it makes reads those views.
        bottomBar.setVisibility(View.GONE);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued hide so hideBottomBar doesn't run against a destroyed activity's views.
        hideHandler.removeMessages(2);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * shows the toast. Example: a toast at 10,000 ms followed by a press at 11,500 gives 1,500 ≤
     * 2,000 and exits, while a press at 12,500 gives 2,500 and shows the toast again.
     */
    long lastBackTime;

    /**
     * Back is consumed by returning true, and every other key still reaches super.onKeyDown after
     * the bar handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    hideHandler.removeMessages(2);
                    hideBottomBar();
                } else {
                    if (System.currentTimeMillis() - lastBackTime > 2000) {
                        Toast.makeText(PcMirrorActivity.this, R.string.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                        lastBackTime = System.currentTimeMillis();
                    } else {
                        closeConnection();
                        finish();
                    }
                }
                return true;
            }
            // Up, down and center reveal the bar. Left and right below only extend its timer, so
            // the bar stays up while focus moves between the two tabs.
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
        // Delivered on the main thread. This closes the connection but does not call finish here.
        closeConnection();
    }
}
