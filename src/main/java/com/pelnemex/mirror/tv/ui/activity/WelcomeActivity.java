/*
 * Launch screen that drops duplicate launches, enlarges a key phrase in the welcome text, and then
 * either asks for privacy consent or moves on to HomeActivity. onResume chooses the path each time
 * it runs. Agreeing starts the SDKs and jumps at once, and disagreeing exits the app. The home
 * jump is one shared Runnable posted on the main handler, so onDestroy can cancel a pending jump,
 * and onStop drops the dialog so the next onResume decides again.
 */
package com.pelnemex.mirror.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.pelnemex.common.business.BusinessAgent;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.databinding.ActivityWelcomBinding;
import com.pelnemex.mirror.tv.databinding.ActivityWelcomPortraitBinding;
import com.pelnemex.mirror.tv.mgr.ActivityMgr;
import com.pelnemex.mirror.tv.mgr.SettingMgr;
import com.pelnemex.mirror.tv.ui.activity.binding.SingleTextBinding;
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity;
import com.pelnemex.mirror.tv.ui.dialog.PrivacyPolicyDialog;
import com.pelnemex.mirror.tv.ui.util.MainThreadHandler;
import com.pelnemex.mirror.tv.util.AppConfig;
import com.pelnemex.mirror.tv.util.ChannelUtils;
import com.pelnemex.mirrorideahub.tv.R;

public class WelcomeActivity extends BaseRotationActivity<SingleTextBinding> {

    private PrivacyPolicyDialog policyDialog = null;

    private void scheduleJump(long delayMillis) {
        MainThreadHandler.getMainHandler().postDelayed(jumpRunnable, delayMillis);
    }

    private void startHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        setFadeOnFinish(false);
        finish();
    }

    /**
     * Kept as a single field so removeCallbacks receives the same instance that postDelayed
     * queued; a fresh method reference would not match it.
     */
    private final Runnable jumpRunnable = this::startHomeActivity;

    @Override
    public void initBinding() {
        binding = new SingleTextBinding();
    }

    @Override
    public void onLandscape() {
        ActivityWelcomBinding activityWelcomeBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_welcom);
        binding.text = activityWelcomeBinding.tvWelcome;
    }

    @Override
    public void initView() {
        // A second MAIN/LAUNCHER start into a task that already holds other activities is closed
        // at once, which leaves the existing task as it was.
        if (!isTaskRoot()) { //判断当前activity是不是所在任务栈的根
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                    finish();
                    return;
                }
            }
        }
        // This also finishes when an existing instance was brought forward.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) { //前台的task栈当中,是否已经有该activity实例
            finish();
        }

    }

    @Override
    public void onPortrait() {
        ActivityWelcomPortraitBinding portraitBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_welcom_portrait);
        binding.text = portraitBinding.tvWelcome;
        portraitBinding.portraitFrame.bind(portraitBinding.portraitContent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have inflated a layout through a rotation
        // hook; otherwise binding.text is still null.
        String text = binding.text.getText().toString();
        String keyWelcomeBig = getResources().getString(R.string.key_welcomeBig);
        int indexStart = text.indexOf(keyWelcomeBig);
        SpannableString spSmallText = new SpannableString(text);
        // Example: with text of length 20, the key found at index 5 and a key length of 4, the
        // 1.5x span covers 5 to 9; a missing key leaves the text unchanged.
        if (indexStart != -1) {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            spSmallText.setSpan(sizeSpan, indexStart, indexStart + keyWelcomeBig.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.text.setText(spSmallText);

    }

    @Override
    protected void onDestroy() {
        MainThreadHandler.getMainHandler().removeCallbacks(jumpRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
        // An open dialog only gets its focus back. Otherwise, a true result from isPolicyPending
        // shows the dialog, and a false result jumps home after 1000 ms.
        if (policyDialog != null) {
            policyDialog.restoreFocus();
        } else if (ChannelUtils.isPolicyPending(this, AppConfig.privacyAgreedKey)) {
            showPolicyDialog();
        } else {
            Log.d(tag, "policyFragmentDialog == null");
            scheduleJump(1000);
        }
    }

    @Override
    protected void onStop() {
        // Allowing state loss avoids the IllegalStateException a plain dismiss can throw once
        // state is saved. Clearing the field lets the next onResume show a new dialog if consent
        // is still pending.
        if (policyDialog != null) {
            policyDialog.dismissAllowingStateLoss();
            policyDialog = null;
        }
        super.onStop();
    }

    /**
     * 展示协议对话框
     */
    public void showPolicyDialog() {
        policyDialog = new PrivacyPolicyDialog();
        policyDialog.show(getSupportFragmentManager(), "policy");
        policyDialog.setListener(new PrivacyPolicyDialog.PolicyActionListener() {
            @Override
            public void onAgree(View v) {
                // Consent is recorded and the SDKs started before the jump, and the jump is posted
                // with no delay rather than called directly.
                SettingMgr.getInstance().setFirstOpenApp(false);
                GlobalApplication.getInstance().initSdks();
                BusinessAgent.getInstance().init();
                policyDialog.dismiss();
                policyDialog = null;
                scheduleJump(0);
            }

            @Override
            public void onDisagree(View v) {
                ActivityMgr.getInstance().exitApp();
            }
        });
    }
}
