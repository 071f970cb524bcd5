/*
 * Binds the one named view of the welcome screen, tv_welcome, mapped to slot 1, and leaves the
 * root in slot 0 without a field. The private constructor assigns the field itself rather than
 * through a protected constructor. So the port subclass reuses this table and slot numbering by
 * calling the public constructor. Without expressions, the dirty flag only marks the first pass as
 * pending until executeBindings clears it.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * The welcome screen's binding, as WelcomeActivity reads it for R.layout.activity_welcom, and the
 * binding of the default-folder layout; ActivityWelcomPortBinding binds the layout-port variant
 * through it. No expressions.
 */
public class ActivityWelcomBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_welcome, 1);
  }

  @NonNull
  public final TextView tvWelcome;

  public ActivityWelcomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ActivityWelcomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      // tvWelcome takes slot 1. The root in slot 0 is then cast to FrameLayout, so the layout's
      // root must be one, and its layout tag is cleared before setRootTag.
      this.tvWelcome = (TextView) bindings[1];
      ((FrameLayout) bindings[0]).setTag(null);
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id while storing nothing.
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
