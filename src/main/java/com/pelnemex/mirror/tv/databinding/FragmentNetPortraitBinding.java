package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * fragment_net_portrait as NetFragment uses it: the views of fragment_net. The item titles are
 * passed in by position and not kept; nothing reads them.
 */
public abstract class FragmentNetPortraitBinding extends FragmentNetBinding {

    protected FragmentNetPortraitBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, ProgressBar progressBar, TextView tvCheckStatus, TextView tvContactUs, TextView tvDeviceInfoTitle, TextView tvMacTitle, TextView tvNetPing, TextView tvPortTitle, TextView tvResolutionTitle) {
        super(_bindingComponent, _root, _localFieldCount, rootLayout, progressBar, tvCheckStatus, tvContactUs);
    }
}
