/*
 * Builds the binding for a portrait web-view layout from an inflated root. mapBindings collects
 * the root and five views found by id into six slots, and the private constructor hands them, cast
 * to their widget types, to the base binding. There are no variables or observable fields, so the
 * dirty-flag methods only track whether the one pending rebind has run: invalidateAll sets bit 0,
 * and executeBindings clears it without touching any view.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.FixedWebView;
import com.pelnemex.mirror.tv.ui.widget.PortraitFrame;
import com.pelnemex.mirror.tv.ui.widget.TextViewPlus;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds main_activity_web_view_portrait; no variables. The root is the portrait frame.
 */
public class MainActivityWebViewPortraitBindingImpl extends MainActivityWebViewPortraitBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot; slot 0 is kept for the root, so the ids take 1 to 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.portrait_content, 1);
    sViewsWithIds.put(R.id.tv_back, 2);
    sViewsWithIds.put(R.id.tv_title, 3);
    sViewsWithIds.put(R.id.progress_bar, 4);
    sViewsWithIds.put(R.id.fixed_wie_view, 5);
  }

  public MainActivityWebViewPortraitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Six slots, 0 to 5: the root plus the five ids above.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private MainActivityWebViewPortraitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow the base constructor's order, not slot order: slot 5 (fixed_wie_view)
      // goes first and the root in slot 0 third. The 0 is the number of observable fields the
      // binding tracks.
      super(bindingComponent, root, 0
            , (FixedWebView) bindings[5]
            , (LinearLayout) bindings[1]
            , (PortraitFrame) bindings[0]
            , (ProgressBar) bindings[4]
            , (TextViewPlus) bindings[2]
            , (TextView) bindings[3]
            );
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag. This replaces the all-ones value the field starts with, so after
        // construction exactly bit 0 is pending.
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
