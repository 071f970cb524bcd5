/*
 * Holds the QR image view that a concrete subclass finds in the inflated layout and passes in.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The fragment_ios_cast_guide guide page: the QR code of the guide.
 */
public abstract class IosCastGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView qrCodeView;

  protected IosCastGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView qrCodeView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The field is set once here and is final, so the view stays fixed for the binding's life.
    this.qrCodeView = qrCodeView;
  }
}
