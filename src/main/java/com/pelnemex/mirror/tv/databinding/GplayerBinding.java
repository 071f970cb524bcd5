package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * The Cast video player: the video's texture with three includes over it, the loading indicator
 * (topBar), the title bar (bottomBar, at the top of the screen) and the controls (sideBar).
 */
public class GplayerBinding extends MirrorPreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The root (slot 0) hosts the three includes, whose bindings go to slots 1 to 3 in the order
    // of the names, which is their order in the layout.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0,
        new String[] {"player_buffer", "player_phone_popup_top", "player_phone_popup_bottom"},
        new int[] {1, 2, 3},
        new int[] {R.layout.player_buffer, R.layout.player_phone_popup_top,
            R.layout.player_phone_popup_bottom});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.texture_view, 4);
  }

  public GplayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 5 is the number of slots, 0 to 4.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private GplayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Three local fields, one per include, matching onFieldChange cases 0 to 2.
      super(bindingComponent, root, 3
            , (TextureView) bindings[4]
            , (TopBarBinding) bindings[1]
            , (PlayerControlsBinding) bindings[3]
            , (BottomBarBinding) bindings[2]
            , (RelativeLayout) bindings[0]
            );
      setContainedBinding(this.topBar);
      setContainedBinding(this.bottomBar);
      setContainedBinding(this.sideBar);
      this.rootLayout.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
    }
    topBar.invalidateAll();
    bottomBar.invalidateAll();
    sideBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (topBar.hasPendingBindings()) {
        return true;
    }
    if (bottomBar.hasPendingBindings()) {
        return true;
    }
    if (sideBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
      super.setLifecycleOwner(lifecycleOwner);
      topBar.setLifecycleOwner(lifecycleOwner);
      bottomBar.setLifecycleOwner(lifecycleOwner);
      sideBar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // A field id of 0 stands for a change of the whole included binding; it sets the include's
    // bit (1, 2 or 4).
    if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
        return false;
    }
    synchronized(this) {
        mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(topBar);
    ViewDataBinding.executeBindingsOn(bottomBar);
    ViewDataBinding.executeBindingsOn(sideBar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): topBar
        flag 1 (0x2L): bottomBar
        flag 2 (0x4L): sideBar
        flag 3 (0x8L): null
      flag mapping end*/
}
