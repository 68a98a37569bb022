/*
 * Inflates the QR scanner layout and holds typed references to its views. The private constructor
 * looks up each child by id once, so callers use the fields and not repeated findViewById calls.
 */
package com.galritia.galritia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galritia.galritia.GSQRCodeOverlayFocusArea;
import com.galritia.galritia.R;

/** View binding for layout activity_gsqrcode, as view binding generates it. */
public final class ActivityGsqrcodeBinding {
  private final ConstraintLayout rootView;
  public final PreviewView previewView;
  public final GSQRCodeOverlayFocusArea focusOverlay;
  public final ImageButton flashButton;
  public final ImageButton closeButton;
  public final Button galleryButton;
  public final CardView toastCard;
  public final TextView toastText;
  public final View line;

  /**
   * Each lookup searches only within this root. An id absent from the layout leaves its field
   * null, and nothing here checks for that.
   */
  private ActivityGsqrcodeBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    previewView = rootView.findViewById(R.id.previewView);
    focusOverlay = rootView.findViewById(R.id.focusOverlay);
    flashButton = rootView.findViewById(R.id.flashButton);
    closeButton = rootView.findViewById(R.id.closeButton);
    galleryButton = rootView.findViewById(R.id.galleryButton);
    toastCard = rootView.findViewById(R.id.toastCard);
    toastText = rootView.findViewById(R.id.toastText);
    line = rootView.findViewById(R.id.line);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityGsqrcodeBinding inflate(LayoutInflater inflater) {
    // The layout is inflated with a null parent and attachToRoot false, so the root is not added
    // to any view. The cast holds only while the layout's root element is a ConstraintLayout.
    return new ActivityGsqrcodeBinding((ConstraintLayout) inflater.inflate(R.layout.activity_gsqrcode, null, false));
  }
}
