/*
 * Holds direct references to the views of a sharing-details layout: a ConstraintLayout root, an
 * empty-state layout wrapped in its own binding, a progress bar and a RecyclerView. inflate builds
 * the view tree and passes it to bind. bind looks up each required child by id in turn and fails
 * with the name of the first id it cannot find.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class FragmentSharingDetailsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyViewBinding noUsersLayout;

  @NonNull
  public final ProgressBar sharingDetailsProgressBar;

  @NonNull
  public final RecyclerView sharingDetailsRecyclerView;

  private FragmentSharingDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyViewBinding noUsersLayout, @NonNull ProgressBar sharingDetailsProgressBar,
      @NonNull RecyclerView sharingDetailsRecyclerView) {
    this.rootView = rootView;
    this.noUsersLayout = noUsersLayout;
    this.sharingDetailsProgressBar = sharingDetailsProgressBar;
    this.sharingDetailsRecyclerView = sharingDetailsRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSharingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so parent only supplies layout parameters; attaching happens
    // below, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_sharing_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSharingDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of the labeled block leaves it at the missing
    // view's id; if the progress bar is absent, the message names R.id.sharingDetailsProgressBar's
    // resource.
    missingId: {
      id = R.id.noUsersLayout;
      View noUsersLayout = ViewBindings.findChildViewById(rootView, id);
      if (noUsersLayout == null) {
        break missingId;
      }
      EmptyViewBinding binding_noUsersLayout = EmptyViewBinding.bind(noUsersLayout);

      id = R.id.sharingDetailsProgressBar;
      ProgressBar sharingDetailsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailsProgressBar == null) {
        break missingId;
      }

      id = R.id.sharingDetailsRecyclerView;
      RecyclerView sharingDetailsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailsRecyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new FragmentSharingDetailsBinding((ConstraintLayout) rootView, binding_noUsersLayout,
          sharingDetailsProgressBar, sharingDetailsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
