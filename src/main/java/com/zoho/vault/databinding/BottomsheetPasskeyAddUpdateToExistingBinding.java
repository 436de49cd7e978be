/*
 * Holds direct references to the views of the passkey add-or-update bottom sheet, built from a
 * LinearLayout root. inflate creates the layout and hands it to bind, which looks up eight
 * required child views by id. bind fails with a NullPointerException naming the first id it cannot
 * find.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zoho.vault.R;

/**
 * Fields are final and set once by the private constructor, which bind alone calls.
 */
public final class BottomsheetPasskeyAddUpdateToExistingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addAsNewButton;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final RecyclerView credentialsRecyclerView;

  @NonNull
  public final TextView helperText;

  @NonNull
  public final MaterialButton showMoreButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton updateButton;

  private BottomsheetPasskeyAddUpdateToExistingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addAsNewButton, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull RecyclerView credentialsRecyclerView,
      @NonNull TextView helperText, @NonNull MaterialButton showMoreButton, @NonNull TextView title,
      @NonNull MaterialButton updateButton) {
    this.rootView = rootView;
    this.addAsNewButton = addAsNewButton;
    this.appIcon = appIcon;
    this.appName = appName;
    this.credentialsRecyclerView = credentialsRecyclerView;
    this.helperText = helperText;
    this.showMoreButton = showMoreButton;
    this.title = title;
    this.updateButton = updateButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetPasskeyAddUpdateToExistingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached and added afterwards only when asked. A true
    // attachToParent therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.bottomsheet_passkey_add_update_to_existing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetPasskeyAddUpdateToExistingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves id
    // holding the first missing view's resource.
    missingId: {
      id = R.id.addAsNewButton;
      MaterialButton addAsNewButton = ViewBindings.findChildViewById(rootView, id);
      if (addAsNewButton == null) {
        break missingId;
      }

      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.credentialsRecyclerView;
      RecyclerView credentialsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (credentialsRecyclerView == null) {
        break missingId;
      }

      id = R.id.helperText;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = R.id.showMoreButton;
      MaterialButton showMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (showMoreButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.updateButton;
      MaterialButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // Reached only when all eight views exist. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new BottomsheetPasskeyAddUpdateToExistingBinding((LinearLayout) rootView,
          addAsNewButton, appIcon, appName, credentialsRecyclerView, helperText, showMoreButton,
          title, updateButton);
    }
    // The resource name is looked up only to build the error message.
    String name = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
