/*
 * Holds typed references to the five child views of the secret URL row, rooted at a
 * ConstraintLayout. inflate creates the row unattached, optionally adds it to the parent, and
 * passes it to bind. bind looks up each child by id and builds the holder only if all five are
 * found; otherwise it throws a NullPointerException naming the first missing resource.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zoho.vault.R;
import com.zoho.vault.views.MultiDrawableTextInputLayout;

@SuppressWarnings("unused")
public final class ItemSecretUrlBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView urlCopy;

  @NonNull
  public final TextInputEditText urlField;

  @NonNull
  public final MultiDrawableTextInputLayout urlInputLayout;

  @NonNull
  public final ImageView urlOpen;

  @NonNull
  public final ImageView urlRemove;

  /**
   * Private, so a holder exists only after bind has found every view.
   */
  private ItemSecretUrlBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView urlCopy,
      @NonNull TextInputEditText urlField, @NonNull MultiDrawableTextInputLayout urlInputLayout,
      @NonNull ImageView urlOpen, @NonNull ImageView urlRemove) {
    this.rootView = rootView;
    this.urlCopy = urlCopy;
    this.urlField = urlField;
    this.urlInputLayout = urlInputLayout;
    this.urlOpen = urlOpen;
    this.urlRemove = urlRemove;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSecretUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the row's own root.
    View root = inflater.inflate(R.layout.item_secret_url, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSecretUrlBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out with id naming the missing view, which the lines after the block
    // report.
    missingId: {
      id = R.id.urlCopy;
      // The lookup result is cast to the declared type, so a view with this id but a different
      // class throws ClassCastException.
      ImageView urlCopy = ViewBindings.findChildViewById(rootView, id);
      if (urlCopy == null) {
        break missingId;
      }

      id = R.id.urlField;
      TextInputEditText urlField = ViewBindings.findChildViewById(rootView, id);
      if (urlField == null) {
        break missingId;
      }

      id = R.id.urlInputLayout;
      MultiDrawableTextInputLayout urlInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (urlInputLayout == null) {
        break missingId;
      }

      id = R.id.urlOpen;
      ImageView urlOpen = ViewBindings.findChildViewById(rootView, id);
      if (urlOpen == null) {
        break missingId;
      }

      id = R.id.urlRemove;
      ImageView urlRemove = ViewBindings.findChildViewById(rootView, id);
      if (urlRemove == null) {
        break missingId;
      }

      // The root is cast without a check and must be a ConstraintLayout.
      return new ItemSecretUrlBinding((ConstraintLayout) rootView, urlCopy, urlField, urlInputLayout,
          urlOpen, urlRemove);
    }
    // The numeric id is turned into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
