/*
 * Binds the contact-us dialog. mapBindings fills three slots: the root in 0, iv_contact_qr in 1
 * and tv_contact_text in 2. The private constructor casts slots 1 and 2 to ImageView and TextView
 * and stores them as public fields. With no variables, a rebind writes nothing and only clears the
 * dirty bit set by invalidateAll.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds tv_main_contact_us_dialog, the view of ContactUsDialog: a QR code to contact us and its
 * text. It has no variables; the dialog fills the views itself.
 */
public class TvMainContactUsDialogBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_contact_qr, 1);
    sViewsWithIds.put(R.id.tv_contact_text, 2);
  }

  @NonNull
  public final ImageView ivContactQr;
  @NonNull
  public final TextView tvContactText;

  public TvMainContactUsDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 3 is the number of slots, 0 to 2.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private TvMainContactUsDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.ivContactQr = (ImageView) bindings[1];
      this.tvContactText = (TextView) bindings[2];
      // The tag is cleared before setRootTag, as in the other dialog bindings.
      root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * True from construction until the first executeBindings, and again after each invalidateAll;
   * the lock pairs with the writes in those two methods.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Called by ViewDataBinding while executing pending bindings; clearing the flags is its only
   * effect.
   */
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
