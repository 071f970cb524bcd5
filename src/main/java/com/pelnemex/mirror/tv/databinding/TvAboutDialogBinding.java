/*
 * Binds the about dialog's layout. mapBindings fills three slots, the root in 0 and tv_app_name
 * and tv_version in 1 and 2, and the private constructor stores those two as public fields. It
 * declares its views itself and extends ViewDataBinding directly, and the port and portrait
 * classes reuse it unchanged. The dirty-flag methods only track whether the single pending rebind
 * has run.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds tv_about_dialog, the view of AboutDialog: the app's name and version. It has no variables;
 * the dialog fills the views itself.
 */
public class TvAboutDialogBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_app_name, 1);
    sViewsWithIds.put(R.id.tv_version, 2);
  }

  @NonNull
  public final TextView tvAppName;
  @NonNull
  public final TextView tvVersion;

  public TvAboutDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 3 is the number of slots, 0 to 2.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private TvAboutDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.tvAppName = (TextView) bindings[1];
      this.tvVersion = (TextView) bindings[2];
      // The root's tag is cleared directly; slot 0 is never kept in a field.
      root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules a rebind instead of running one at once; while one is already
    // pending, further calls add none.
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
    // Returns false for every id: the layout declares no variables, so none is accepted.
    return false;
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
