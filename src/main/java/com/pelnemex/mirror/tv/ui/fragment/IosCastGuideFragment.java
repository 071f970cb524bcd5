/*
 * Shows a guide screen with a QR code, using the landscape or portrait layout chosen by
 * ScreenUtil.useLandscapeLayouts and keeping that layout's QR ImageView. onCreateView starts
 * requestQrCode, which builds the QR link on a ThreadPool worker with the same scene payload the
 * home screen uses. The finished bitmap is then posted to the main thread and set on the
 * ImageView.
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
import com.pelnemex.mirror.tv.databinding.IosCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.IosCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.ui.util.HelpUrls;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirror.tv.util.QrCodeUtil;
import com.pelnemex.mirrorideahub.tv.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IosCastGuideFragment extends Fragment {

    /**
     * Set in onCreateView from whichever binding was inflated; showQrCode writes to it, and
     * onCreateView assigns it before it starts the QR job.
     */
    private ImageView qrImageView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        if (ScreenUtil.useLandscapeLayouts()) {
            IosCastGuideBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ios_cast_guide, container, false);
            root = binding.getRoot();
            qrImageView = binding.qrCodeView;
        } else {
            IosCastGuidePortraitBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ios_cast_guide_portrait, container, false);
            root = binding.getRoot();
            qrImageView = binding.qrCodeView;
        }
        requestQrCode();
        return root;
    }

    private void requestQrCode() {
        ThreadPool.getInstance().execute(() -> {
            generateQrCode();
        });
    }

    private void showQrCode(Bitmap bitmap) {
        qrImageView.setImageBitmap(bitmap);
    }

    /**
     * Runs on the worker. It adds two case-distinct keys to the device-info JSON, URL-encodes the
     * JSON into the scene parameter of the guide URL and renders a 140 dp QR code with the logo.
     * It then posts the bitmap to the main looper, because the ImageView may only be changed
     * there.
     */
    private void generateQrCode() {
        // qr with scene
        JSONObject jsonObject = QrCodeUtil.getDeviceInfo(GlobalApplication.getContext()).toJson();
        try {
            jsonObject.put("Key", "OpenService");
            jsonObject.put("KEY", "StartMirror");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "";
        try {
            // If encoding fails, url keeps its empty starting value and the link is built with an
            // empty scene.
            url = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = HelpUrls.getQrGuideUrl() + "?scene=" + url;
        Bitmap logo = BitmapFactory.decodeResource(GlobalApplication.getContext().getResources(), R.mipmap.logo_mirror);
        Bitmap bitmap = QrCodeUtil.createQrCode(url, AutoSizeUtils.dp2px(GlobalApplication.getContext(), 140),
                AutoSizeUtils.dp2px(GlobalApplication.getContext(), 140), logo);
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(() -> {
            showQrCode(bitmap);
        });
    }
}
