/*
 * Shows a QR code for the cast guide. Once the view is inflated, a thread-pool task builds the
 * device info JSON and adds two fixed keys. It URL-encodes the JSON as UTF-8 and appends it as the
 * scene query parameter of the guide URL. It then renders a 140 dp square code with the app logo,
 * and posts the bitmap to the main looper for display.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.databinding.FragmentAndroidCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.FragmentAndroidCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.ui.util.HelpUrls;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirror.tv.util.QrCodeUtil;
import com.pelnemex.mirrorideahub.tv.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android投屏引导
 */
public class CastGuideFragment extends Fragment {
    /**
     * Set in onCreateView from whichever binding is inflated, and later written only on the main
     * thread by showQrCode.
     */
    private ImageView qrImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        if (ScreenUtil.useLandscapeLayouts()) {
            FragmentAndroidCastGuideBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_android_cast_guide, container, false);
            root = binding.getRoot();
            this.qrImageView = binding.qrImageView;
        } else {
            FragmentAndroidCastGuidePortraitBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_android_cast_guide_portrait, container, false);
            root = binding.getRoot();
            this.qrImageView = binding.qrImageView;
        }
        // Generation starts after qrImageView is assigned, so the bitmap posted later has a view
        // to go into.
        loadQrCodeAsync();
        return root;
    }

    private void loadQrCodeAsync() {
        ThreadPool.getPool().execute(this::generateQrCode);
    }

    private void showQrCode(Bitmap bitmap) {
        qrImageView.setImageBitmap(bitmap);
    }

    /**
     * Runs on a ThreadPool thread. It returns nothing and hands the result to the main thread at
     * the end.
     */
    private void generateQrCode() {
        String encodedData = "";
        JSONObject jsonObject = QrCodeUtil.getDeviceInfo(GlobalApplication.getContext()).toJson();
        try {
            // "Key" and "KEY" are distinct JSON keys because names are case-sensitive, so both
            // entries are kept.
            jsonObject.put("Key", "OpenService");
            jsonObject.put("KEY", "StartMirror");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If encoding fails, encodedData keeps its initial value and the URL is still built.
            encodedData = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = HelpUrls.getQrGuideUrl() + "?scene=" + encodedData;
        Bitmap logoBitmap = BitmapFactory.decodeResource(GlobalApplication.getContext().getResources(), R.mipmap.logo_mirror);

        // Width and height are each 140 dp, converted to pixels for the current screen, with the
        // decoded logo passed in for the center of the code.
        Bitmap codeBitmap = QrCodeUtil.createQrCode(
                url,
                AutoSizeUtils.dp2px(GlobalApplication.getContext(), 140),
                AutoSizeUtils.dp2px(GlobalApplication.getContext(), 140),
                logoBitmap
        );

        // Posts to the main looper because the ImageView may only be changed on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> showQrCode(codeBitmap));
    }
}
