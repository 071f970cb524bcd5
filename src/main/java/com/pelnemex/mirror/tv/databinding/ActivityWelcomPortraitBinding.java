/*
 * Binds the portrait welcome layout: mapBindings puts portrait_content in slot 1 and tv_welcome in
 * slot 2. The root in slot 0 becomes portraitFrame, so the layout's root must be a PortraitFrame.
 * All three fields are assigned in the private constructor, then the frame's tag is cleared and
 * setRootTag links the root to this binding. No variables are bound; the dirty flag starts as all
 * ones, becomes 0x1 after the constructor's invalidateAll, and is cleared by executeBindings.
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

import com.pelnemex.mirror.tv.ui.widget.PortraitFrame;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * The portrait welcome screen's binding (activity_welcom_portrait): the welcome text in a
 * content view that the portrait frame fits to the screen. No expressions.
 */
public class ActivityWelcomPortraitBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.portrait_content, 1);
    sViewsWithIds.put(R.id.tv_welcome, 2);
  }

  @NonNull
  public final LinearLayout portraitContent;
  @NonNull
  public final PortraitFrame portraitFrame;
  @NonNull
  public final TextView tvWelcome;

  public ActivityWelcomPortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Three slots: 0 is the root, and 1 and 2 come from the id table.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityWelcomPortraitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.portraitContent = (LinearLayout) bindings[1];
      // portraitFrame and root are the same view, so clearing the frame's tag below clears the
      // root's.
      this.portraitFrame = (PortraitFrame) bindings[0];
      this.tvWelcome = (TextView) bindings[2];
      this.portraitFrame.setTag(null);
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
