/*
 * Holds typed references to the views of the credential item layout, whose root is a
 * MaterialCardView. inflate builds the layout without attaching it, optionally adds it to the
 * parent, and then calls bind. bind looks up each required child by id in a fixed order and builds
 * the holder only when every lookup succeeds. The first missing child ends the lookups and throws
 * a NullPointerException that names that view's resource.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.vault.R;

@SuppressWarnings("unused")
public final class ItemCredentialBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView classificationIcon;

  @NonNull
  public final TextInputEditText credentialNameEditText;

  @NonNull
  public final TextInputLayout credentialNameInputLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final ConstraintLayout detailsGroup;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final ImageView editNameIcon;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final ImageView secretIcon;

  @NonNull
  private final MaterialCardView rootView;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ItemCredentialBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull ImageView classificationIcon,
      @NonNull TextInputEditText credentialNameEditText,
      @NonNull TextInputLayout credentialNameInputLayout, @NonNull TextView description,
      @NonNull ConstraintLayout detailsGroup, @NonNull TextView displayName,
      @NonNull ImageView editNameIcon, @NonNull ImageView errorIcon,
      @NonNull ImageView secretIcon) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.classificationIcon = classificationIcon;
    this.credentialNameEditText = credentialNameEditText;
    this.credentialNameInputLayout = credentialNameInputLayout;
    this.description = description;
    this.detailsGroup = detailsGroup;
    this.displayName = displayName;
    this.editNameIcon = editNameIcon;
    this.errorIcon = errorIcon;
    this.secretIcon = secretIcon;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which bind requires. Attaching is done separately below.
    View root = inflater.inflate(R.layout.item_credential, parent, false);
    // parent is dereferenced directly here, so attachToParent may only be true when parent is
    // non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCredentialBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // view's id. The code after the block turns that id into the error message.
    missingId: {
      // The root is cast without a check, so a root of any other class throws ClassCastException
      // rather than the missing-view error.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.classificationIcon;
      // findChildViewById searches only below the root. Its generic result is cast to the declared
      // type, so a view with this id but a different class fails with ClassCastException.
      ImageView classificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (classificationIcon == null) {
        break missingId;
      }

      id = R.id.credentialNameEditText;
      TextInputEditText credentialNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (credentialNameEditText == null) {
        break missingId;
      }

      id = R.id.credentialNameInputLayout;
      TextInputLayout credentialNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (credentialNameInputLayout == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.detailsGroup;
      ConstraintLayout detailsGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailsGroup == null) {
        break missingId;
      }

      id = R.id.displayName;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.editNameIcon;
      ImageView editNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (editNameIcon == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.secretIcon;
      ImageView secretIcon = ViewBindings.findChildViewById(rootView, id);
      if (secretIcon == null) {
        break missingId;
      }

      // Reached only when all nine children were found.
      return new ItemCredentialBinding((MaterialCardView) rootView, cardView, classificationIcon,
          credentialNameEditText, credentialNameInputLayout, description, detailsGroup,
          displayName, editNameIcon, errorIcon, secretIcon);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
