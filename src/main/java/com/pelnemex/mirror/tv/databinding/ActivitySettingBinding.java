/*
 * Maps the settings screen's four views into fields. mapBindings fills slots 1 to 4 from the
 * static id table, the private constructor casts them in parameter order, and the protected
 * constructor stores them so the portrait subclass can feed in its own slots. The root's layout
 * tag is cleared before setRootTag links the root to this binding. With no variables, setVariable
 * refuses every id, and the dirty flag only records the first empty pass.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds activity_setting: the three entries and the list that holds them. It has no variables;
 * SettingActivity sets the listeners itself. ActivitySettingPortBinding adds the portrait card.
 */
public class ActivitySettingBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_setting_content, 1);
    sViewsWithIds.put(R.id.ll_cast_check, 2);
    sViewsWithIds.put(R.id.ll_setting, 3);
    sViewsWithIds.put(R.id.ll_about, 4);
  }

  @NonNull
  public final LinearLayout llAbout;
  @NonNull
  public final LinearLayout llCastCheck;
  @NonNull
  public final LinearLayout llSetting;
  @NonNull
  public final RelativeLayout rlSettingContent;

  public ActivitySettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 5 is the number of slots, 0 to 4.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivitySettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // llAbout comes from slot 4 and rlSettingContent from slot 1. Three arguments share the
      // LinearLayout type, so the order must match the protected constructor exactly.
      this(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (RelativeLayout) bindings[1]
            );
      root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
  protected ActivitySettingBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout llAbout, LinearLayout llCastCheck, LinearLayout llSetting, RelativeLayout rlSettingContent) {
      super(bindingComponent, root, localFieldCount);
      this.llAbout = llAbout;
      this.llCastCheck = llCastCheck;
      this.llSetting = llSetting;
      this.rlSettingContent = rlSettingContent;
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

  /**
   * Returns false for every id, so a caller learns that no variable was taken.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only clears the flag; there is no expression to evaluate, so the views stay as inflated.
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
