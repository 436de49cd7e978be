/*
 * Wraps a layout whose constraint-layout root holds one required list of other secrets. inflate
 * creates the tree, and bind checks that the list is present, throwing with its resource name if
 * it is not.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class FragmentAddOtherSecretBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView otherSecrets;

  private FragmentAddOtherSecretBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView otherSecrets) {
    this.rootView = rootView;
    this.otherSecrets = otherSecrets;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddOtherSecretBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is added to it afterwards, and only when
    // attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_add_other_secret, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddOtherSecretBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.otherSecrets;
      RecyclerView otherSecrets = ViewBindings.findChildViewById(rootView, id);
      if (otherSecrets == null) {
        break missingId;
      }

      // Reached only when the lookup succeeded. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentAddOtherSecretBinding((ConstraintLayout) rootView, otherSecrets);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
