/*
 * Base for the QR guide page's binding: the one ImageView that its subclass finds by R.id.qr_image
 * is kept in a final field, and no variables are declared.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The fragment_other_video_cast_guide guide page: the QR code of the receiver.
 */
public abstract class FragmentOtherVideoCastGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView qrImage;

  protected FragmentOtherVideoCastGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView qrImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qrImage = qrImage;
  }
}
