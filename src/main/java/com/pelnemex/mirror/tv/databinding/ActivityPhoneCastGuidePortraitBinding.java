/*
 * Holds seven views of the portrait phone cast guide as final fields: the portrait frame and its
 * content column, a square root layout, the content frame, a left anchor and the two tabs. A
 * subclass finds them in the inflated tree and passes them through the protected constructor,
 * which stores each one unchanged.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.PortraitFrame;
import com.pelnemex.mirror.tv.ui.widget.SquareLayout;

/**
 * The portrait phone cast guide: two tabs choosing the page shown in flContent, inside a portrait
 * frame.
 */
public abstract class ActivityPhoneCastGuidePortraitBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;
  @NonNull
  public final LinearLayout portraitContent;
  @NonNull
  public final PortraitFrame portraitFrame;
  @NonNull
  public final SquareLayout rootLayout;
  @NonNull
  public final RelativeLayout subLeftAnchor;
  @NonNull
  public final TextView tvNormalVideo;
  @NonNull
  public final TextView tvOtherVideo;

  /**
   * Arguments follow the fields' alphabetical order. The two TextView parameters share a type, so
   * swapping them compiles but exchanges the tabs.
   */
  protected ActivityPhoneCastGuidePortraitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContent,
      LinearLayout portraitContent,
      PortraitFrame portraitFrame,
      SquareLayout rootLayout,
      RelativeLayout subLeftAnchor,
      TextView tvNormalVideo,
      TextView tvOtherVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.portraitContent = portraitContent;
    this.portraitFrame = portraitFrame;
    this.rootLayout = rootLayout;
    this.subLeftAnchor = subLeftAnchor;
    this.tvNormalVideo = tvNormalVideo;
    this.tvOtherVideo = tvOtherVideo;
  }
}
