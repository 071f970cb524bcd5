/*
 * Shows a web page in a WebView with a title and a back button, in the landscape or portrait
 * layout that BaseRotationActivity picks. initView reads the title and address from the launching
 * intent, and onInitFinished puts them on screen and starts loading. An inner client shows the
 * progress bar while each page loads.
 */
package com.pelnemex.mirror.tv.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.pelnemex.mirror.tv.databinding.MainActivityWebViewBinding;
import com.pelnemex.mirror.tv.databinding.MainActivityWebViewPortraitBinding;
import com.pelnemex.mirror.tv.ui.activity.binding.WebBinding;
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity;
import com.pelnemex.mirrorideahub.tv.R;

public class WebViewActivity extends BaseRotationActivity<WebBinding> {
    private String url;
    private String title;

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void initBinding() {
        binding = new WebBinding();
    }

    @Override
    public void onLandscape() {
        MainActivityWebViewBinding mainActivityWebViewBinding =
                DataBindingUtil.setContentView(this, R.layout.main_activity_web_view);
        binding.tvTitle = mainActivityWebViewBinding.tvTitle;
        binding.progressBar = mainActivityWebViewBinding.progressBar;
        binding.tvBack = mainActivityWebViewBinding.tvBack;
        binding.webView = mainActivityWebViewBinding.webView;
    }

    @Override
    public void initView() {
        // The keys "title_key" and "url_key" must match the extras the launching code puts in; a
        // missing extra leaves the field null.
        title = getIntent().getStringExtra("title_key");
        url = getIntent().getStringExtra("url_key");
    }

    @Override
    public void onPortrait() {
        MainActivityWebViewPortraitBinding portraitBinding =
                DataBindingUtil.setContentView(this, R.layout.main_activity_web_view_portrait);
        binding.tvTitle = portraitBinding.tvTitle;
        binding.progressBar = portraitBinding.progressBar;
        binding.tvBack = portraitBinding.tvBack;
        binding.webView = portraitBinding.webView;
        portraitBinding.portraitFrame.bind(portraitBinding.portraitContent);
    }

    @Override
    public void onInitFinished() {
        binding.tvTitle.setText(title);
        binding.webView.loadUrl(url);
        binding.webView.setWebViewClient(new ProgressWebViewClient());
        // Back only finishes this activity; it does not step back through the WebView's page
        // history.
        binding.tvBack.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * An inner, non-static class, so it reaches the outer binding to toggle the progress bar: a
     * page start shows it and a page finish hides it.
     */
    public class ProgressWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            binding.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            binding.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
