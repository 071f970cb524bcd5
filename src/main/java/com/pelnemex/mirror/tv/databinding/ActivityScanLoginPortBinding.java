/*
 * Extends the scan-login binding with a loading indicator and a progress bar, built from its own
 * nine-slot id table. Each shared id keeps the slot it has in the parent's table (1 to 6), and the
 * two new views take 7 and 8. The private constructor passes the shared views up through the
 * parent's protected constructor and keeps the two extras itself. Dirty-flag handling and
 * setVariable are inherited unchanged.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.LoadingIndicator;
import com.pelnemex.mirror.tv.ui.widget.RoundImageView;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds activity_scan_login_port (and the layout-port variant of activity_scan_login): the two
 * panels and a loading indicator.
 */
public class ActivityScanLoginPortBinding extends ActivityScanLoginBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_qrcode, 1);
    sViewsWithIds.put(R.id.iv_login_code, 2);
    sViewsWithIds.put(R.id.ll_user_info, 3);
    sViewsWithIds.put(R.id.iv_user, 4);
    sViewsWithIds.put(R.id.tv_user_id, 5);
    sViewsWithIds.put(R.id.tv_login_out, 6);
    sViewsWithIds.put(R.id.loading_indicator, 7);
    sViewsWithIds.put(R.id.loading_view, 8);
  }

  @NonNull
  public final LoadingIndicator loadingIndicator;
  @NonNull
  public final ProgressBar loadingView;

  public ActivityScanLoginPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // This class's table must be used here: the parent's table has no slots 7 and 8, so mapping
      // with it would leave loadingIndicator and loadingView null.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityScanLoginPortBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (RoundImageView) bindings[4]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            );
      this.loadingIndicator = (LoadingIndicator) bindings[7];
      this.loadingView = (ProgressBar) bindings[8];
      setRootTag(root);
      invalidateAll();
  }
}
