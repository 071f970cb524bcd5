package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.tv.ui.widget.FloatTipsView;
import com.pelnemex.mirror.tv.ui.widget.LoadingView;
import com.pelnemex.mirror.tv.ui.widget.ScrollIndicator;
import com.pelnemex.mirror.tv.ui.widget.SquareLayout;

/**
 * The portrait home screen's binding, as HomeActivity reads it for R.layout.activity_home_port:
 * the views of ActivityHomeBinding, a square root and a scroll view with its indicator.
 * HomeFragmentBinding2 binds it.
 */
public abstract class ActivityHomePortBinding extends ViewDataBinding {
  @NonNull
  public final AppLogoPortBinding layoutAppLogo;
  @NonNull
  public final FloatTipsView floatTips;
  @NonNull
  public final ImageView ivHelp;
  @NonNull
  public final ImageView ivMine;
  @NonNull
  public final ImageView ivQrCode;
  @NonNull
  public final ImageView ivRefresh;
  @NonNull
  public final ImageView ivSetting;
  @NonNull
  public final LinearLayout llBottom;
  @NonNull
  public final LinearLayout llCastCode;
  @NonNull
  public final LinearLayout llDevice;
  @NonNull
  public final LinearLayout llHome;
  @NonNull
  public final LinearLayout llNetwork;
  @NonNull
  public final InfoPanelBinding llNoDevice;
  @NonNull
  public final NoDeviceBinding llNoNetwork;
  @NonNull
  public final ContentLayoutBinding llSearching;
  @NonNull
  public final LoadingView loadingView;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final RelativeLayout rlContent;
  @NonNull
  public final RelativeLayout rlDevice;
  @NonNull
  public final RelativeLayout rlFragment;
  @NonNull
  public final RelativeLayout rlRefresh;
  @NonNull
  public final ScrollIndicator scrollIndicator;
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final SquareLayout squareRoot;
  @NonNull
  public final RelativeLayout subLeftAnchor;
  @NonNull
  public final TextView tvCastCode;
  @NonNull
  public final TextView tvDeviceName;
  @NonNull
  public final TextView tvNetworkName;
  @NonNull
  public final TextView tvQrCodeFore;
  @NonNull
  public final TextView tvRefresh;
  @NonNull
  public final TextView tvScan;
  @NonNull
  public final TextView tvSearchTitle;

  protected ActivityHomePortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppLogoPortBinding layoutAppLogo,
      FloatTipsView floatTips,
      ImageView ivHelp,
      ImageView ivMine,
      ImageView ivQrCode,
      ImageView ivRefresh,
      ImageView ivSetting,
      LinearLayout llBottom,
      LinearLayout llCastCode,
      LinearLayout llDevice,
      LinearLayout llHome,
      LinearLayout llNetwork,
      InfoPanelBinding llNoDevice,
      NoDeviceBinding llNoNetwork,
      ContentLayoutBinding llSearching,
      LoadingView loadingView,
      RecyclerView recyclerView,
      RelativeLayout rlContent,
      RelativeLayout rlDevice,
      RelativeLayout rlFragment,
      RelativeLayout rlRefresh,
      ScrollIndicator scrollIndicator,
      ScrollView scrollView,
      SquareLayout squareRoot,
      RelativeLayout subLeftAnchor,
      TextView tvCastCode,
      TextView tvDeviceName,
      TextView tvNetworkName,
      TextView tvQrCodeFore,
      TextView tvRefresh,
      TextView tvScan,
      TextView tvSearchTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAppLogo = layoutAppLogo;
    this.floatTips = floatTips;
    this.ivHelp = ivHelp;
    this.ivMine = ivMine;
    this.ivQrCode = ivQrCode;
    this.ivRefresh = ivRefresh;
    this.ivSetting = ivSetting;
    this.llBottom = llBottom;
    this.llCastCode = llCastCode;
    this.llDevice = llDevice;
    this.llHome = llHome;
    this.llNetwork = llNetwork;
    this.llNoDevice = llNoDevice;
    this.llNoNetwork = llNoNetwork;
    this.llSearching = llSearching;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.rlContent = rlContent;
    this.rlDevice = rlDevice;
    this.rlFragment = rlFragment;
    this.rlRefresh = rlRefresh;
    this.scrollIndicator = scrollIndicator;
    this.scrollView = scrollView;
    this.squareRoot = squareRoot;
    this.subLeftAnchor = subLeftAnchor;
    this.tvCastCode = tvCastCode;
    this.tvDeviceName = tvDeviceName;
    this.tvNetworkName = tvNetworkName;
    this.tvQrCodeFore = tvQrCodeFore;
    this.tvRefresh = tvRefresh;
    this.tvScan = tvScan;
    this.tvSearchTitle = tvSearchTitle;
  }
}
