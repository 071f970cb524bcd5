/*
 * Finds the loading view and the hint text by id at construction and exposes them as final fields
 * for callers to drive directly, since no binding expression updates them. The constructor ends
 * with invalidateAll, which sets the single dirty bit and requests a rebind; executeBindings only
 * clears that bit. Subclasses pass their root through the public constructor, so the slot layout
 * here serves them too.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.LoadingView;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binding of layout_float_tips: the loading dots and the hint of the tips overlay. No expressions;
 * the layout-port variant and layout_float_tips_port, which have the same views, bind through it.
 */
public class LayoutFloatTipsBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 1 is loading_view and slot 2 is tv_hint; slot 0 is the root, which gives the 3 slots
    // passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.loading_view, 1);
    sViewsWithIds.put(R.id.tv_hint, 2);
  }

  @NonNull
  public final LoadingView loadingView;
  @NonNull
  public final TextView tvHint;

  public LayoutFloatTipsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LayoutFloatTipsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.loadingView = (LoadingView) bindings[1];
      this.tvHint = (TextView) bindings[2];
      ((LinearLayout) bindings[0]).setTag(null);
      setRootTag(root);
      // Sets mDirtyFlags from all ones to 0x1, so hasPendingBindings stays true until the
      // scheduled executeBindings runs.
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
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (count 0), so no change ever needs a rebind.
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
