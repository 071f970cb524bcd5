/*
 * Shows a Windows cast guide that displays the device's IPv4 address as hex digits. onCreateView
 * inflates a landscape or portrait layout, keeps its text view and calls updateIpText once.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pelnemex.common.network.IpAddressUtil;
import com.pelnemex.mirror.tv.databinding.FragmentWindowsCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.FragmentWindowsCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

public class WindowsCastGuideFragment extends Fragment {
    private TextView ipText;

    public WindowsCastGuideFragment() {

    }

    //将IP地址转为十六进制文本显示
    public void updateIpText() {
        // The address must be dotted decimal text. A missing dot or a non-numeric part makes
        // substring or parseInt throw.
        String srcStr = IpAddressUtil.getIpAddress(getContext());
        // With no address, whether null or empty, the method returns and the text keeps whatever
        // it already shows.
        if (TextUtils.isEmpty(srcStr)) {
            return;
        }

        StringBuilder ipHexBuilder = new StringBuilder();
        if (srcStr.startsWith("192.168")) {
            int secondIndex = srcStr.lastIndexOf(".");
            // The prefix 192.168. is 8 characters, so index 8 is the start of the third octet and
            // the last dot ends it.
            String dec = srcStr.substring(8, secondIndex);
            int decVal = Integer.parseInt(dec);
            String hex = Integer.toHexString(decVal);
            // An octet is 0 to 255, which is at most two hex digits, so one leading zero keeps
            // every octet two digits wide.
            if (hex.length() < 2) {
                ipHexBuilder.append("0");
            }
            ipHexBuilder.append(hex);

            dec = srcStr.substring(secondIndex + 1);
            decVal = Integer.parseInt(dec);
            hex = Integer.toHexString(decVal);
            if (hex.length() < 2) {
                ipHexBuilder.append("0");
            }
            ipHexBuilder.append(hex);
        } else {
            int firstIndex = srcStr.indexOf(".");
            String dec = srcStr.substring(0, firstIndex);
            int decVal = Integer.parseInt(dec);
            String hex = Integer.toHexString(decVal);
            if (hex.length() < 2) {//补零
                ipHexBuilder.append("0");
            }
            ipHexBuilder.append(hex);

            String appendStr = srcStr.substring(firstIndex + 1);
            int secondIndex = appendStr.indexOf(".");
            dec = appendStr.substring(0, secondIndex);
            decVal = Integer.parseInt(dec);
            hex = Integer.toHexString(decVal);
            if (hex.length() < 2) {//补零
                ipHexBuilder.append("0");
            }
            ipHexBuilder.append(hex);

            int thirdIndex = appendStr.lastIndexOf(".");
            dec = appendStr.substring(secondIndex + 1, thirdIndex);
            decVal = Integer.parseInt(dec);
            hex = Integer.toHexString(decVal);
            if (hex.length() < 2) {
                ipHexBuilder.append("0");
            }
            ipHexBuilder.append(hex);

            dec = appendStr.substring(thirdIndex + 1);
            decVal = Integer.parseInt(dec);
            hex = Integer.toHexString(decVal);
            if (hex.length() < 2) {
                ipHexBuilder.append("0");
            }
            ipHexBuilder.append(hex);
        }

        // ipText is set in onCreateView, so this method only works after inflation.
        ipText.setText(ipHexBuilder.toString());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (ScreenUtil.useLandscapeLayouts()) {
            FragmentWindowsCastGuideBinding guideBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_windows_cast_guide, container, false);
            view = guideBinding.getRoot();
            ipText = guideBinding.ipText;
        } else {
            FragmentWindowsCastGuidePortraitBinding guideBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_windows_cast_guide_portrait, container, false);
            view = guideBinding.getRoot();
            ipText = guideBinding.ipText;
        }

        updateIpText();

        return view;
    }
}
