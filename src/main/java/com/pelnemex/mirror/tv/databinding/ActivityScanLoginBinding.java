/*
 * Holds the six views of the scan-login screen, a QR panel and a user panel, as public fields that
 * the caller shows and fills directly. The public constructor maps ids to slots 1 to 6 with
 * mapBindings, and the private one casts each slot. The protected constructor stores the fields;
 * ActivityScanLoginPortBinding also enters through it, so it can pass views from its own, larger
 * slot table. No variables are held, so the dirty flag only marks the first, empty pass as pending
 * until executeBindings clears it.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.RoundImageView;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds activity_scan_login: the QR login panel and the user panel; no variables.
 */
public class ActivityScanLoginBinding extends ViewDataBinding {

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
  }

  @NonNull
  public final ImageView ivLoginCode;
  @NonNull
  public final RoundImageView ivUser;
  @NonNull
  public final LinearLayout llQrcode;
  @NonNull
  public final LinearLayout llUserInfo;
  @NonNull
  public final TextView tvLoginOut;
  @NonNull
  public final TextView tvUserId;

  public ActivityScanLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Seven slots: 0 for the root, which gets no field, and 1 to 6 from the table above.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityScanLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow the protected constructor's parameter order. tvLoginOut takes slot 6 and
      // tvUserId takes slot 5, so these two TextViews must not be swapped.
      this(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (RoundImageView) bindings[4]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            );
      // setRootTag links the root view to this binding so DataBindingUtil can find the binding
      // from the view.
      setRootTag(root);
      invalidateAll();
  }
  protected ActivityScanLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLoginCode,
      RoundImageView ivUser,
      LinearLayout llQrcode,
      LinearLayout llUserInfo,
      TextView tvLoginOut,
      TextView tvUserId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLoginCode = ivLoginCode;
    this.ivUser = ivUser;
    this.llQrcode = llQrcode;
    this.llUserInfo = llUserInfo;
    this.tvLoginOut = tvLoginOut;
    this.tvUserId = tvUserId;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is flag 0, the only flag; any non-zero value makes hasPendingBindings report true.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Returns true for any id and ignores the value; nothing is bound.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): null
      flag mapping end*/
}
