/*
 * Holds typed references to the seventeen child views of the secret-field input row, rooted at a
 * ConstraintLayout. inflate creates the row unattached, adds it to the parent on request, and
 * passes it to bind. bind resolves each child by id, checking them one by one in the order they
 * are written, and constructs the holder only after all are found. If a lookup comes back null,
 * bind stops there and throws a NullPointerException that names the resource of that id. When
 * several children are missing, only the first one in that order is reported.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;
import com.zoho.vault.views.DrawablesLayout;
import com.zoho.vault.views.MultiDrawableTextInputLayout;
import com.zoho.vault.views.ZVTextInputEditText;

@SuppressWarnings("unused")
public final class ItemSecretFieldInputLayoutBinding {
  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView copyToClipboardButton;

  /**
   * Typed as the app's own ZVTextInputEditText, so the view inflated under this id must be of that
   * class or a subclass.
   */
  @NonNull
  public final ZVTextInputEditText detailField;

  @NonNull
  public final MultiDrawableTextInputLayout detailInputLayout;

  @NonNull
  public final DrawablesLayout drawablesLayout;

  /**
   * Guidelines are ordinary child views with ids, so they are resolved and kept like the other
   * widgets.
   */
  @NonNull
  public final Guideline endSpacer;

  @NonNull
  public final ImageView fileDetachButton;

  @NonNull
  public final ImageView moreOptions;

  @NonNull
  public final ImageView openAttachmentButton;

  @NonNull
  public final ImageView passwordGeneratorButton;

  @NonNull
  public final ImageView piiImageView;

  @NonNull
  public final ImageView piiImageViewForEmptyEditText;

  @NonNull
  public final ImageView reorderHandle;

  @NonNull
  public final Guideline startSpacer;

  @NonNull
  public final ImageView togglePasswordButton;

  @NonNull
  public final ProgressBar totpProgress;

  /**
   * Kept separate from the public fields and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All references are final, so a holder always points at the views found when it was bound.
   */
  private ItemSecretFieldInputLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView actionIcon, @NonNull TextView actionText,
      @NonNull ImageView copyToClipboardButton, @NonNull ZVTextInputEditText detailField,
      @NonNull MultiDrawableTextInputLayout detailInputLayout,
      @NonNull DrawablesLayout drawablesLayout, @NonNull Guideline endSpacer,
      @NonNull ImageView fileDetachButton, @NonNull ImageView moreOptions,
      @NonNull ImageView openAttachmentButton, @NonNull ImageView passwordGeneratorButton,
      @NonNull ImageView piiImageView, @NonNull ImageView piiImageViewForEmptyEditText,
      @NonNull ImageView reorderHandle, @NonNull Guideline startSpacer,
      @NonNull ImageView togglePasswordButton, @NonNull ProgressBar totpProgress) {
    this.rootView = rootView;
    this.actionIcon = actionIcon;
    this.actionText = actionText;
    this.copyToClipboardButton = copyToClipboardButton;
    this.detailField = detailField;
    this.detailInputLayout = detailInputLayout;
    this.drawablesLayout = drawablesLayout;
    this.endSpacer = endSpacer;
    this.fileDetachButton = fileDetachButton;
    this.moreOptions = moreOptions;
    this.openAttachmentButton = openAttachmentButton;
    this.passwordGeneratorButton = passwordGeneratorButton;
    this.piiImageView = piiImageView;
    this.piiImageViewForEmptyEditText = piiImageViewForEmptyEditText;
    this.reorderHandle = reorderHandle;
    this.startSpacer = startSpacer;
    this.togglePasswordButton = togglePasswordButton;
    this.totpProgress = totpProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSecretFieldInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout's own root is returned for bind.
    View root = inflater.inflate(R.layout.item_secret_field_input_layout, parent, false);
    // parent is used without a null check, so attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSecretFieldInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block, leaving id set to the view that was not
    // found.
    missingId: {
      id = R.id.actionIcon;
      // The generic lookup result is cast to the declared type, so a view with a matching id but
      // the wrong class throws ClassCastException instead of reaching the missing-view path.
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.copyToClipboardButton;
      ImageView copyToClipboardButton = ViewBindings.findChildViewById(rootView, id);
      if (copyToClipboardButton == null) {
        break missingId;
      }

      id = R.id.detailField;
      ZVTextInputEditText detailField = ViewBindings.findChildViewById(rootView, id);
      if (detailField == null) {
        break missingId;
      }

      id = R.id.detailInputLayout;
      // MultiDrawableTextInputLayout is an app class, and the view with this id must be an
      // instance of it.
      MultiDrawableTextInputLayout detailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailInputLayout == null) {
        break missingId;
      }

      // The resource id is written in snake case while the field name is camel case; lookups go by
      // the id.
      id = R.id.drawables_layout;
      DrawablesLayout drawablesLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawablesLayout == null) {
        break missingId;
      }

      id = R.id.endSpacer;
      Guideline endSpacer = ViewBindings.findChildViewById(rootView, id);
      if (endSpacer == null) {
        break missingId;
      }

      id = R.id.fileDetachButton;
      ImageView fileDetachButton = ViewBindings.findChildViewById(rootView, id);
      if (fileDetachButton == null) {
        break missingId;
      }

      id = R.id.moreOptions;
      ImageView moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.openAttachmentButton;
      ImageView openAttachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (openAttachmentButton == null) {
        break missingId;
      }

      id = R.id.passwordGeneratorButton;
      ImageView passwordGeneratorButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordGeneratorButton == null) {
        break missingId;
      }

      id = R.id.piiImageView;
      ImageView piiImageView = ViewBindings.findChildViewById(rootView, id);
      if (piiImageView == null) {
        break missingId;
      }

      id = R.id.piiImageViewForEmptyEditText;
      ImageView piiImageViewForEmptyEditText = ViewBindings.findChildViewById(rootView, id);
      if (piiImageViewForEmptyEditText == null) {
        break missingId;
      }

      id = R.id.reorderHandle;
      ImageView reorderHandle = ViewBindings.findChildViewById(rootView, id);
      if (reorderHandle == null) {
        break missingId;
      }

      id = R.id.startSpacer;
      Guideline startSpacer = ViewBindings.findChildViewById(rootView, id);
      if (startSpacer == null) {
        break missingId;
      }

      id = R.id.togglePasswordButton;
      ImageView togglePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (togglePasswordButton == null) {
        break missingId;
      }

      // This is the last required child; passing this check means all seventeen lookups succeeded.
      id = R.id.totpProgress;
      ProgressBar totpProgress = ViewBindings.findChildViewById(rootView, id);
      if (totpProgress == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new ItemSecretFieldInputLayoutBinding((ConstraintLayout) rootView, actionIcon,
          actionText, copyToClipboardButton, detailField, detailInputLayout, drawablesLayout,
          endSpacer, fileDetachButton, moreOptions, openAttachmentButton, passwordGeneratorButton,
          piiImageView, piiImageViewForEmptyEditText, reorderHandle, startSpacer,
          togglePasswordButton, totpProgress);
    }
    // The numeric id left by the failed step is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
