/*
 * Base for the cast guide page's binding: the single TextView that its subclass finds by
 * R.id.ip_text is stored in a final field, and no variables are declared.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The fragment_windows_cast_guide guide page: the PC cast code.
 */
public abstract class FragmentWindowsCastGuideBinding extends ViewDataBinding {
  @NonNull
  public final TextView ipText;

  protected FragmentWindowsCastGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ipText = ipText;
  }
}
