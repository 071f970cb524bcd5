/*
 * Asks the user to accept the terms and the privacy policy: two links open their pages in
 * WebViewActivity, and the agree and disagree buttons report to the PolicyActionListener, which
 * decides what follows. No code in this class dismisses the dialog on either answer.
 */
package com.pelnemex.mirror.tv.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.mirror.tv.databinding.PolicyDialogBinding;
import com.pelnemex.mirror.tv.ui.activity.WebViewActivity;
import com.pelnemex.mirror.tv.ui.util.HelpUrls;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * 隐私协议对话框: the terms and privacy links open their pages; agree and disagree go to the
 * listener. It can't be cancelled, so only an answer closes it.
 */
public class PrivacyPolicyDialog extends DialogFragment {

    public interface PolicyActionListener {
        void onAgree(View v);

        void onDisagree(View v);
    }

    /**
     * Kept after onCreateView so restoreFocus can reach the root view; it stays null until the
     * view is built.
     */
    private PolicyDialogBinding binding;
    private PolicyActionListener listener;

    public void setListener(PolicyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Show mode 1 (portrait) takes the portrait layout.
        if (ScreenUtil.isLandscapeScreen()) {
            binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment_policy_dialog, container, false);
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment_policy_dialog_portrait, container, false);
        }
        // The listener is called without a null check, so setListener has to come before the user
        // can click.
        binding.tvAgree.setOnClickListener(v -> listener.onAgree(v));
        binding.tvDisagree.setOnClickListener(v -> listener.onDisagree(v));
        // Each page takes its title from a string resource and its address from HelpUrls, both
        // read at click time.
        binding.tvService.setOnClickListener(v -> openWebPage(getString(R.string.not_translate_terms_of_service), HelpUrls.getTermsUrl()));
        binding.tvPolicy.setOnClickListener(v -> openWebPage(getString(R.string.not_translate_privacy_policy), HelpUrls.getPrivacyUrl()));
        return binding.getRoot();
    }

    private void openWebPage(String title, String url) {
        // The address and the title travel as the url_key and title_key extras.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("title_key", title);
        startActivity(intent);
    }

    /**
     * Back from a page, the focus goes to agree, the layout's first focus.
     */
    public void restoreFocus() {
        // Before onCreateView the binding is null, and the call does nothing.
        if (binding != null) {
            binding.getRoot().restoreDefaultFocus();
        }
    }
}
