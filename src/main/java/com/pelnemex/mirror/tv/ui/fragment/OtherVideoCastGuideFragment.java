/*
 * Shows a QR code for casting from another device. onCreateView inflates a landscape or portrait
 * layout, keeps its QR image view and calls loadQrCode, which builds the bitmap on a ThreadPool
 * worker. The worker adds two keys to the device-info JSON and URL-encodes it into the scene
 * parameter of the guide URL. It then renders a 140 dp square code with the app logo and posts the
 * result to the main looper for display.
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
import com.pelnemex.mirror.tv.databinding.FragmentOtherVideoCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.FragmentOtherVideoCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.ui.util.HelpUrls;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirror.tv.util.QrCodeUtil;
import com.pelnemex.mirrorideahub.tv.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherVideoCastGuideFragment extends Fragment {
    /**
     * Set in onCreateView before loading starts. showQrCode writes to whichever view was current
     * at that point.
     */
    private ImageView qrImage;

    public OtherVideoCastGuideFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (ScreenUtil.useLandscapeLayouts()) {
            FragmentOtherVideoCastGuideBinding guideBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_other_video_cast_guide, container, false);
            view = guideBinding.getRoot();
            qrImage = guideBinding.qrImage;
        } else {
            FragmentOtherVideoCastGuidePortraitBinding guideBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_other_video_cast_guide_portrait, container, false);
            view = guideBinding.getRoot();
            qrImage = guideBinding.qrImage;
        }

        loadQrCode();

        return view;
    }

    //异步加载二维码
    private void loadQrCode() {
        // The bitmap is built off the main thread. showQrCode is reached only through the
        // main-looper post at the end of buildQrBitmap.
        ThreadPool.getInstance().execute(this::buildQrBitmap);
    }

    private void showQrCode(Bitmap bitmap) {
        qrImage.setImageBitmap(bitmap);
    }

    private void buildQrBitmap() {
        // JSON keys are case-sensitive, so Key and KEY are two separate entries. If a put fails,
        // the error is printed and the JSON is used as it stands.
        JSONObject jsonObject = QrCodeUtil.getDeviceInfo(GlobalApplication.getContext()).toJson();
        try {
            jsonObject.put("Key", "OpenService");
            jsonObject.put("KEY", "StartMirror");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String encodedData = "";
        try {
            // URL-encoded so the JSON can sit in one query parameter. UTF-8 is always supported on
            // Java, so encodedData keeps its default only in theory.
            encodedData = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The encoded JSON is appended to the guide URL as the scene parameter. Width and height
        // are both 140 dp converted to pixels by AutoSizeUtils, and the decoded logo is passed as
        // the last argument.
        Bitmap bitmap = QrCodeUtil.createQrCode(HelpUrls.getQrGuideUrl() + "?scene=" + encodedData,
                AutoSizeUtils.dp2px(GlobalApplication.getContext(), 140), AutoSizeUtils.dp2px(GlobalApplication.getContext(), 140), BitmapFactory.decodeResource(GlobalApplication.getContext().getResources(), R.mipmap.logo_mirror));
        // Views may only be changed on the main thread, so the finished bitmap is handed back
        // through a main-looper Handler.
        new Handler(Looper.getMainLooper()).post(() -> showQrCode(bitmap));
    }
}
