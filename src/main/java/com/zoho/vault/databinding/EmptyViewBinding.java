/*
 * Holds the views of an empty-state layout, an image and a message under a ConstraintLayout root.
 * bind builds it from an inflated view and throws, naming the child, when either child is missing.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class EmptyViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptinessImage;

  @NonNull
  public final TextView emptinessMessage;

  @NonNull
  public final ConstraintLayout emptyView;

  private EmptyViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView emptinessImage,
      @NonNull TextView emptinessMessage, @NonNull ConstraintLayout emptyView) {
    this.rootView = rootView;
    this.emptinessImage = emptinessImage;
    this.emptinessMessage = emptinessMessage;
    this.emptyView = emptyView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.emptinessImage;
      ImageView emptinessImage = ViewBindings.findChildViewById(rootView, id);
      if (emptinessImage == null) {
        break missingId;
      }

      id = R.id.emptinessMessage;
      TextView emptinessMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptinessMessage == null) {
        break missingId;
      }

      // emptyView is the root itself, so it is cast rather than looked up; findChildViewById skips
      // the root and would return null for it.
      ConstraintLayout emptyView = (ConstraintLayout) rootView;

      // rootView and emptyView are the same object, and a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new EmptyViewBinding((ConstraintLayout) rootView, emptinessImage, emptinessMessage,
          emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
