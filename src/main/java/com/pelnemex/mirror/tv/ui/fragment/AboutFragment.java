/*
 * Shows the About screen of a TV app and handles its actions: product info, contact, terms and
 * policy pages, update check and log feedback upload. onCreateView inflates a landscape or
 * portrait binding, copies the same five views into a LayoutViews holder and binds an AboutActions
 * instance as the click handler. AboutActions dispatches each click by view id. Network checks and
 * UI work run on the main thread, while the log zip and upload run on a new worker thread whose
 * results are posted back through MainThreadHandler. The destroyed flag keeps the delayed
 * tip-hiding task from touching views after onDestroy.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pelnemex.common.RegionUtil;
import com.pelnemex.common.business.utils.BusinessUtils;
import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.common.network.IpAddressUtil;
import com.pelnemex.common.safe.SafeUtils;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.databinding.FragmentAboutBinding;
import com.pelnemex.mirror.tv.databinding.FragmentAboutPortraitBinding;
import com.pelnemex.mirror.tv.ui.activity.WebViewActivity;
import com.pelnemex.mirror.tv.ui.dialog.AboutDialog;
import com.pelnemex.mirror.tv.ui.dialog.ContactUsDialog;
import com.pelnemex.mirror.tv.ui.dialog.ContactUsEmailDialog;
import com.pelnemex.mirror.tv.ui.util.HelpUrls;
import com.pelnemex.mirror.tv.ui.util.MainThreadHandler;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirror.tv.ui.util.ToastUtil;
import com.pelnemex.mirror.tv.util.AppConfig;
import com.pelnemex.mirrorideahub.tv.R;
import com.melvovan.client.net.LogUploader;
import com.melvovan.client.util.ZipUtil;
import com.melvovan.update.UpdateManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AboutFragment extends Fragment {
    /**
     * Holder for the views shared by both layouts. It is filled in onCreateView and read by
     * AboutActions, and it stays null until a view has been created.
     */
    private LayoutViews views;
    /**
     * Captured in onCreate and used for the network checks, the toasts and the UpdateManager in
     * AboutActions.
     */
    private Activity hostActivity;
    /**
     * Set in onDestroy and checked by hideTipTask, so a hide that was posted earlier and fires
     * late does nothing.
     */
    private boolean destroyed;

    /**
     * Passes the url and title as the extras "url_key" and "title_key" and adds
     * FLAG_ACTIVITY_NEW_TASK before starting WebViewActivity.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("title_key", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new holder is made on each view creation, so it always matches the layout inflated
        // just below.
        views = new LayoutViews();
        View root;
        // Both branches copy the same five views and bind a fresh AboutActions, so the code after
        // this does not depend on which layout was chosen.
        if (ScreenUtil.useLandscapeLayouts()) {
            FragmentAboutBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false);
            root = binding.getRoot();
            views.ivResult = binding.ivResult;
            views.llFeedbackResult = binding.llFeedbackResult;
            views.rlTerms = binding.rlTerms;
            views.rlPolicy = binding.rlPolicy;
            views.tvFeedbackTip = binding.tvFeedbackTip;
            binding.setActions(new AboutActions());
        } else {
            FragmentAboutPortraitBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about_portrait, container, false);
            root = binding.getRoot();
            views.ivResult = binding.ivResult;
            views.llFeedbackResult = binding.llFeedbackResult;
            views.rlTerms = binding.rlTerms;
            views.rlPolicy = binding.rlPolicy;
            views.tvFeedbackTip = binding.tvFeedbackTip;
            binding.setActions(new AboutActions());
        }
        // Must run after the holder is filled, because it reads rlTerms and rlPolicy.
        setupFocusAndChannel(root);
        return root;
    }

    /**
     * rl_product, rl_contact_us and rl_send_log are looked up by id because the holder only
     * carries rlTerms and rlPolicy.
     */
    private void setupFocusAndChannel(View root) {
        // 需要放大的item列表
        root.findViewById(R.id.rl_product).setOnFocusChangeListener(focusScaleListener);
        root.findViewById(R.id.rl_contact_us).setOnFocusChangeListener(focusScaleListener);
        root.findViewById(R.id.rl_send_log).setOnFocusChangeListener(focusScaleListener);
        views.rlTerms.setOnFocusChangeListener(focusScaleListener);
        views.rlPolicy.setOnFocusChangeListener(focusScaleListener);

        // 默认焦点
        root.findViewById(R.id.rl_product).requestFocus();

        // 只有指定channel下才显示
        if ("ideahub".equals(AppConfig.channel)
            || "chn-huawei".equals(AppConfig.channel)) {
            views.rlTerms.setVisibility(View.VISIBLE);
            views.rlPolicy.setVisibility(View.VISIBLE);
        } else {
            views.rlTerms.setVisibility(View.GONE);
            views.rlPolicy.setVisibility(View.GONE);
        }
    }

    /**
     * On focus the row grows unevenly, to 106% of its width and 112% of its height. On blur it
     * returns to 1. translationZ is set to 1 in both states, so only the scale changes.
     */
    private final View.OnFocusChangeListener focusScaleListener = (v, hasFocus) -> {
        if (hasFocus) {
            ViewCompat.animate(v)
                    .scaleX(1.06f)
                    .scaleY(1.12f)
                    .translationZ(1f)
                    .start();
        } else {
            ViewCompat.animate(v)
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationZ(1f)
                    .start();
        }
    };

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Bound into the layout as its actions object. onClick is its only public entry point, and the
     * other methods are helpers it reaches.
     */
    public class AboutActions {
        private Toast pendingToast;
        /**
         * Posted 2000 ms after each tip. showTip removes it first, so only the timer of the latest
         * tip can hide the result row.
         */
        private final Runnable hideTipTask = new Runnable() {
            @Override
            public void run() {
                if (!destroyed && views != null) {
                    views.llFeedbackResult.setVisibility(View.GONE);
                }
            }
        };

        private void checkUpdate() {
            // Without a network only a toast is shown. Otherwise a checking toast is posted and a
            // new UpdateManager starts the check.
            if (!IpAddressUtil.isNetworkAvailable(hostActivity)) {
                ToastUtil.postToastRes(hostActivity, R.string.current_no_net);
            } else {
                ToastUtil.postToastRes(hostActivity, R.string.update_checking);
                UpdateManager manager = new UpdateManager(hostActivity);
                manager.startCheck(false);
            }
        }

        private void contactUs() {
            String language = RegionUtil.getLanguage();
            AppLogger.debug("AboutFragment", "contactUs:" + language);
            // Only the exact language string "zh_CN" opens ContactUsDialog. Any other value,
            // including null, opens the email dialog.
            if ("zh_CN".equals(language)) {
                new ContactUsDialog().show(getChildFragmentManager(), "contactUsFragmentDialog");
            } else {
                new ContactUsEmailDialog().show(getChildFragmentManager(), "contactUsSmsFragmentDialog");
            }
        }

        /**
         * Runs on the worker thread started by sendLog. It posts the uploading tip, zips the log
         * path if it exists, uploads it with the content text, and then posts the result tip. All
         * UI calls go through the main handler because this is not the main thread.
         */
        private void uploadFeedback(String address, String content) {
            MainThreadHandler.getMainHandler().post(() -> showUploadingTip());

            String filePath = null;
            File f = new File(BusinessUtils.logPath);
            if (f.exists()) {
                // An MD5 of a random UUID gives each zip a fresh name inside the export directory.
                String zipName = SafeUtils.md5(UUID.randomUUID().toString()) + ".zip";
                filePath = BusinessUtils.exportDir + File.separator + zipName;
                ZipUtil.zipPaths(new String[]{BusinessUtils.logPath}, filePath);
            }
            // postFile is called on this worker thread. Its result is held in an effectively final
            // local so the posted lambda can capture it.
            boolean success = LogUploader.postFile(address, content, filePath, true);
            MainThreadHandler.getMainHandler().post(() -> showFeedbackResult(success));
        }

        private void showUploadingTip() {
            // Passes 0 as the icon, so the uploading tip shows only the background and the text.
            showTip(0, R.drawable.bg_feedback_success_tip, R.string.feedback_uploading);
        }

        private void showFeedbackResult(boolean success) {
            // Cancels and drops any pending toast before the final result tip is shown.
            if (pendingToast != null) {
                pendingToast.cancel();
                pendingToast = null;
            }
            if (success) {
                showTip(R.drawable.ic_ok, R.drawable.bg_feedback_success_tip, R.string.key_feedbackSuccess);
            } else {
                showTip(R.drawable.ic_fail, R.drawable.bg_feedback_fail_tip, R.string.key_feedbackFail);
            }
        }

        private void showFeedbackFailTip() {
            showTip(R.drawable.ic_fail, R.drawable.bg_feedback_fail_tip, R.string.key_feedbackFail);
        }

        private void showTip(int iconRes, int imageResource, int stringRes) {
            // Removal happens before the null and detach check, so even an early return cancels a
            // pending hide.
            MainThreadHandler.getMainHandler().removeCallbacks(hideTipTask);

            // When there is no view or the fragment is detached, nothing is shown and no new hide
            // task is scheduled.
            if (views == null || isDetached()) {
                return;
            }
            views.llFeedbackResult.setVisibility(View.VISIBLE);
            views.llFeedbackResult.setBackground(AppCompatResources.getDrawable(GlobalApplication.getContext(), imageResource));
            views.ivResult.setImageResource(iconRes);
            views.tvFeedbackTip.setText(stringRes);
            MainThreadHandler.getMainHandler().postDelayed(hideTipTask, 2000);
        }

        /**
         * Checks the network on the calling thread. If it is down, the fail tip is posted without
         * any upload. Otherwise the upload runs on a new thread so the blocking zip and post stay
         * off the main thread.
         */
        private void sendLog(String address, String content) {
            if (!IpAddressUtil.isNetworkAvailable(hostActivity)) {
                MainThreadHandler.getMainHandler().post(() -> showFeedbackFailTip());
                return;
            }
            new Thread(() -> uploadFeedback(address, content)).start();

        }

        @SuppressLint("NonConstantResourceId")
        public void onClick(View view) {
            // Dispatches by view id. An id not listed here falls through the switch and does
            // nothing.
            switch (view.getId()) {
                case R.id.rl_send_log:
                    // The feedback text joins the device brand, the model, the OS release string
                    // and the current time formatted as "yyyy-MM-dd HH:mm:ss" in the default
                    // locale.
                    String sendLogContent = "User submit: Brand " +
                            Build.BRAND +
                            ",Model " +
                            Build.MODEL +
                            ",SDKVersion " +
                            Build.VERSION.RELEASE +
                            ",Time " +
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                    sendLog("logs@feedback.example", sendLogContent);
                    break;
                case R.id.rl_product:
                    AboutDialog dialog = new AboutDialog();
                    dialog.show(getChildFragmentManager(), "aboutUsFragmentDialog");
                    break;
                case R.id.rl_terms:
                    openWebPage(GlobalApplication.getContext().getString(R.string.not_translate_terms_of_service), HelpUrls.getTermsUrl());
                    break;
                case R.id.rl_policy:
                    openWebPage(GlobalApplication.getContext().getString(R.string.not_translate_privacy_policy), HelpUrls.getPrivacyUrl());
                    break;
                case R.id.rl_check_update:
                    checkUpdate();
                    break;
                case R.id.rl_contact_us:
                    contactUs();
                    break;
            }
        }
    }
}
