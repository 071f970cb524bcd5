/*
 * Holds the eight views a concrete policy dialog binding finds in its layout and passes up once,
 * through the constructor, into public final fields that callers read directly.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the privacy policy dialog (home_fragment_policy_dialog and its portrait
 * layout): title, text, the terms and policy links, and the disagree and agree buttons.
 */
public abstract class PolicyDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llBtns;
  @NonNull
  public final LinearLayout llContent2;
  @NonNull
  public final TextView tvAgree;
  @NonNull
  public final TextView tvContent;
  @NonNull
  public final TextView tvDisagree;
  @NonNull
  public final TextView tvPolicy;
  @NonNull
  public final TextView tvService;
  @NonNull
  public final TextView tvTitle;

  /**
   * Views are stored as passed, in alphabetical order of field name; _localFieldCount goes to
   * ViewDataBinding as the number of observable fields the subclass tracks.
   */
  protected PolicyDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llBtns, LinearLayout llContent2, TextView tvAgree, TextView tvContent,
      TextView tvDisagree, TextView tvPolicy, TextView tvService, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBtns = llBtns;
    this.llContent2 = llContent2;
    this.tvAgree = tvAgree;
    this.tvContent = tvContent;
    this.tvDisagree = tvDisagree;
    this.tvPolicy = tvPolicy;
    this.tvService = tvService;
    this.tvTitle = tvTitle;
  }
}
