/*
 * Holds the sixteen views of a player control bar, set once through the constructor by a concrete
 * binding such as PlayerPhonePopupBottomBinding, which finds them by id in its inflated layout.
 * The group covers playback (play/pause, current and total time, a SeekBar), five speed choices
 * with the current-speed text and its panel, and a volume button with a RangeSeekBar panel.
 * Callers read the public final fields directly; nothing here binds data or listens for changes.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.jaygoo.widget.RangeSeekBar;

/**
 * The player's controls (MirrorPreviewBinding.sideBar): play/pause, times and seek bar, and the
 * speed and volume panels at the side. The speed choices carry the ids the player switches on
 * (tv_075 is speed075Text, tv_speed is speedText, iv_volume is volumeButton, rl_play is playLayout,
 * seekBar_progress is seekBar).
 */
public abstract class PlayerControlsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final RelativeLayout playLayout;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView speed075Text;

  @NonNull
  public final TextView speed125Text;

  @NonNull
  public final TextView speed15Text;

  @NonNull
  public final TextView speed1Text;

  @NonNull
  public final TextView speed2Text;

  @NonNull
  public final LinearLayout speedLayout;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final ImageView volumeButton;

  @NonNull
  public final LinearLayout volumeLayout;

  /**
   * A RangeSeekBar from com.jaygoo.widget, separate from the framework SeekBar used for progress.
   */
  @NonNull
  public final RangeSeekBar volumeSeekBar;

  /**
   * Parameters come in alphabetical order of field name, so a subclass must pass views in that
   * order rather than by slot. Swapping two views of the same type, such as speed1Text and
   * speed15Text, compiles but wires the wrong view.
   */
  protected PlayerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout controlsLayout, TextView currentTimeText, TextView durationText,
      RelativeLayout playLayout, ImageView playPauseButton, SeekBar seekBar, TextView speed075Text,
      TextView speed125Text, TextView speed15Text, TextView speed1Text, TextView speed2Text,
      LinearLayout speedLayout, TextView speedText, ImageView volumeButton,
      LinearLayout volumeLayout, RangeSeekBar volumeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.controlsLayout = controlsLayout;
    this.currentTimeText = currentTimeText;
    this.durationText = durationText;
    this.playLayout = playLayout;
    this.playPauseButton = playPauseButton;
    this.seekBar = seekBar;
    this.speed075Text = speed075Text;
    this.speed125Text = speed125Text;
    this.speed15Text = speed15Text;
    this.speed1Text = speed1Text;
    this.speed2Text = speed2Text;
    this.speedLayout = speedLayout;
    this.speedText = speedText;
    this.volumeButton = volumeButton;
    this.volumeLayout = volumeLayout;
    this.volumeSeekBar = volumeSeekBar;
  }
}
