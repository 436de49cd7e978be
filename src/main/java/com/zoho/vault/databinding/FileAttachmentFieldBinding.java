/*
 * Holds the views of a file-attachment field row under a ConstraintLayout root: label and value
 * text, a hint/error text, several image buttons and handles, an action-button strip and a
 * background frame. inflate builds the layout and passes it to bind. bind looks up each child in a
 * fixed order and, if any is missing, throws with the name of the first id not found.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class FileAttachmentFieldBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fieldLabel;

  @NonNull
  public final TextView fieldValue;

  @NonNull
  public final ImageView fileDetachButton;

  @NonNull
  public final TextView hintErrorTextView;

  @NonNull
  public final ImageView moreOptions;

  @NonNull
  public final LinearLayout multiActionsButtonLayout;

  @NonNull
  public final ImageView openAttachmentButton;

  /**
   * Same object as rootView; bind takes it from the root instead of looking it up.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ImageView piiImageView;

  @NonNull
  public final ImageView reorderHandle;

  @NonNull
  public final FrameLayout textInputLikeBackgroundView;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private FileAttachmentFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fieldLabel, @NonNull TextView fieldValue,
      @NonNull ImageView fileDetachButton, @NonNull TextView hintErrorTextView,
      @NonNull ImageView moreOptions, @NonNull LinearLayout multiActionsButtonLayout,
      @NonNull ImageView openAttachmentButton, @NonNull ConstraintLayout parentLayout,
      @NonNull ImageView piiImageView, @NonNull ImageView reorderHandle,
      @NonNull FrameLayout textInputLikeBackgroundView) {
    this.rootView = rootView;
    this.fieldLabel = fieldLabel;
    this.fieldValue = fieldValue;
    this.fileDetachButton = fileDetachButton;
    this.hintErrorTextView = hintErrorTextView;
    this.moreOptions = moreOptions;
    this.multiActionsButtonLayout = multiActionsButtonLayout;
    this.openAttachmentButton = openAttachmentButton;
    this.parentLayout = parentLayout;
    this.piiImageView = piiImageView;
    this.reorderHandle = reorderHandle;
    this.textInputLikeBackgroundView = textInputLikeBackgroundView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileAttachmentFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters and the view is never attached here.
    // Attaching by hand below means bind always receives the inflated root itself, not the parent.
    View root = inflater.inflate(R.layout.file_attachment_field, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileAttachmentFieldBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.fieldLabel;
      TextView fieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (fieldLabel == null) {
        break missingId;
      }

      id = R.id.fieldValue;
      TextView fieldValue = ViewBindings.findChildViewById(rootView, id);
      if (fieldValue == null) {
        break missingId;
      }

      id = R.id.fileDetachButton;
      ImageView fileDetachButton = ViewBindings.findChildViewById(rootView, id);
      if (fileDetachButton == null) {
        break missingId;
      }

      id = R.id.hintErrorTextView;
      TextView hintErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintErrorTextView == null) {
        break missingId;
      }

      id = R.id.moreOptions;
      ImageView moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.multiActionsButtonLayout;
      LinearLayout multiActionsButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiActionsButtonLayout == null) {
        break missingId;
      }

      id = R.id.openAttachmentButton;
      ImageView openAttachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (openAttachmentButton == null) {
        break missingId;
      }

      // The root itself is the parent layout; since findChildViewById skips the root, it is cast
      // here, and this step cannot fail, so id is left unchanged.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.piiImageView;
      ImageView piiImageView = ViewBindings.findChildViewById(rootView, id);
      if (piiImageView == null) {
        break missingId;
      }

      id = R.id.reorderHandle;
      ImageView reorderHandle = ViewBindings.findChildViewById(rootView, id);
      if (reorderHandle == null) {
        break missingId;
      }

      id = R.id.textInputLikeBackgroundView;
      FrameLayout textInputLikeBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (textInputLikeBackgroundView == null) {
        break missingId;
      }

      // The root is cast for both rootView and parentLayout; a root other than ConstraintLayout
      // throws ClassCastException even when every child was found.
      return new FileAttachmentFieldBinding((ConstraintLayout) rootView, fieldLabel, fieldValue,
          fileDetachButton, hintErrorTextView, moreOptions, multiActionsButtonLayout,
          openAttachmentButton, parentLayout, piiImageView, reorderHandle,
          textInputLikeBackgroundView);
    }
    // Resolves the id left by the break to its resource name for the message; the failure is
    // raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
