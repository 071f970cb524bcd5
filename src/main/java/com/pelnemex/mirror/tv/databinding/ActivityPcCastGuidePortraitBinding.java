/*
 * Holds the four views of the portrait PC cast guide as final fields: the frame, its content
 * column and the two tabs. A subclass passes them to the protected constructor, and they stay
 * fixed for the binding's life.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.PortraitFrame;

/**
 * The portrait PC cast guide: the tabs inside a portrait frame.
 */
public abstract class ActivityPcCastGuidePortraitBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout portraitContent;
  @NonNull
  public final PortraitFrame portraitFrame;
  @NonNull
  public final TextView tvNormalVideo;
  @NonNull
  public final TextView tvOtherVideo;

  /**
   * Parameter order is alphabetical by field name. The two TextViews share a type, so a swapped
   * pair would still compile.
   */
  protected ActivityPcCastGuidePortraitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout portraitContent,
      PortraitFrame portraitFrame,
      TextView tvNormalVideo,
      TextView tvOtherVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.portraitContent = portraitContent;
    this.portraitFrame = portraitFrame;
    this.tvNormalVideo = tvNormalVideo;
    this.tvOtherVideo = tvOtherVideo;
  }
}
