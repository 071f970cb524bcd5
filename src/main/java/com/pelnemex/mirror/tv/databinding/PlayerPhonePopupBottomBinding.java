/*
 * Binds the phone popup's bottom bar. mapBindings collects the RelativeLayout root and sixteen
 * views found by id into seventeen slots, and the private constructor passes the sixteen to
 * PlayerControlsBinding, keeping the root in mboundView0. It has no variables or observable
 * fields, so a rebind only clears one dirty bit.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaygoo.widget.RangeSeekBar;
import com.pelnemex.mirrorideahub.tv.R;

public class PlayerPhonePopupBottomBinding extends PlayerControlsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the root; none of these views has a bound variable.
    sViewsWithIds = new SparseIntArray();
    // The slot numbers only need to agree with the indices the constructor reads; here they follow
    // the order the ids are listed.
    sViewsWithIds.put(R.id.controls_layout, 1);
    sViewsWithIds.put(R.id.rl_play, 2);
    sViewsWithIds.put(R.id.play_pause_button, 3);
    sViewsWithIds.put(R.id.current_time_text, 4);
    sViewsWithIds.put(R.id.seekBar_progress, 5);
    sViewsWithIds.put(R.id.duration_text, 6);
    sViewsWithIds.put(R.id.tv_speed, 7);
    sViewsWithIds.put(R.id.iv_volume, 8);
    sViewsWithIds.put(R.id.speed_layout, 9);
    sViewsWithIds.put(R.id.tv_075, 10);
    sViewsWithIds.put(R.id.tv_1, 11);
    sViewsWithIds.put(R.id.tv_125, 12);
    sViewsWithIds.put(R.id.tv_15, 13);
    sViewsWithIds.put(R.id.tv_2, 14);
    sViewsWithIds.put(R.id.volume_layout, 15);
    sViewsWithIds.put(R.id.volume_seek_bar, 16);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public PlayerPhonePopupBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 17 is the number of slots, 0 to 16.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private PlayerPhonePopupBottomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Each slot is cast to the type its parameter expects, in PlayerControlsBinding's parameter
      // order. For example, tv_1 sits in slot 11 and is passed tenth, as speed1Text, while tv_125
      // in slot 12 is passed eighth, as speed125Text. A view whose id matches but whose class
      // doesn't throws ClassCastException here.
      super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[3]
            , (SeekBar) bindings[5]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            , (TextView) bindings[14]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[7]
            , (ImageView) bindings[8]
            , (LinearLayout) bindings[15]
            , (RangeSeekBar) bindings[16]
            );
      this.mboundView0 = (RelativeLayout) bindings[0];
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Marks the binding dirty and asks for a rebind, so hasPendingBindings reports true until
      // executeBindings runs.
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
    // Answers true for any id and keeps neither the id nor the value; no view reads a variable.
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
