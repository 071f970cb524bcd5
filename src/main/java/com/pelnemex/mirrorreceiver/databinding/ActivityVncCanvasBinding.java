/*
 * inflate builds activity_vnc_canvas with no parent, finds the canvas and the overlay by id, and
 * wraps them together with the root; getRoot returns that layout for setContentView.
 */
package com.pelnemex.mirrorreceiver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelnemex.mirrorreceiver.R;
import com.pelnemex.mirrorreceiver.vnc.view.VncTextureView;

/**
 * Views of activity_vnc_canvas: the root, the canvas and the overlay shown while connecting.
 */
public final class ActivityVncCanvasBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final VncTextureView vncCanvas;

  @NonNull
  public final View overlayView;

  private ActivityVncCanvasBinding(@NonNull RelativeLayout rootLayout, @NonNull VncTextureView vncCanvas,
      @NonNull View overlayView) {
    this.rootLayout = rootLayout;
    this.vncCanvas = vncCanvas;
    this.overlayView = overlayView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityVncCanvasBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root comes back detached, and layout params
    // declared on the XML root are not applied.
    View root = inflater.inflate(R.layout.activity_vnc_canvas, null, false);
    // The casts throw ClassCastException if the root is not a RelativeLayout or vnc_canvas is not
    // a VncTextureView.
    return new ActivityVncCanvasBinding((RelativeLayout) root,
        (VncTextureView) root.findViewById(R.id.vnc_canvas), root.findViewById(R.id.overlay_view));
  }
}
