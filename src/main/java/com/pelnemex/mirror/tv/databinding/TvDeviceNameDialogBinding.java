/*
 * Binds the device-name dialog. mapBindings fills four slots: the root in 0, and the EditText and
 * two TextViews in 1 to 3. The private constructor casts those three and stores them as public
 * fields for the dialog to read and wire up. There is no variable or observable field, so the only
 * state is one dirty bit that invalidateAll sets and executeBindings clears.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds tv_device_name_dialog, the view of DeviceNameDialog: the name to edit, Cancel and OK. It
 * has no variables; the dialog fills the views itself.
 */
public class TvDeviceNameDialogBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // et_device_name must be an EditText in the layout, or the cast in the constructor throws
    // ClassCastException.
    sViewsWithIds.put(R.id.et_device_name, 1);
    sViewsWithIds.put(R.id.tv_cancel, 2);
    sViewsWithIds.put(R.id.tv_ok, 3);
  }

  @NonNull
  public final EditText etDeviceName;
  @NonNull
  public final TextView tvCancel;
  @NonNull
  public final TextView tvOk;

  public TvDeviceNameDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 4 is the number of slots, 0 to 3.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TvDeviceNameDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.etDeviceName = (EditText) bindings[1];
      this.tvCancel = (TextView) bindings[2];
      this.tvOk = (TextView) bindings[3];
      // Clears the tag mapBindings used on the root; setRootTag then records this binding on the
      // root so it can be looked up from the view later.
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

  /**
   * No observable field is registered, so no change is ever reported here.
   */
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
