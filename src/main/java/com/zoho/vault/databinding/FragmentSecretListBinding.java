/*
 * Binds the secret-list layout by direct view lookup, with no variables, dirty flags or rebinds.
 * inflate creates the view tree and hands it to bind. bind finds each required child by id, wraps
 * the included empty view in its own binding, and builds the holder. Lookups run in a fixed order
 * and stop at the first missing view, which is reported by its resource name.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.vault.R;

public final class FragmentSecretListBinding {
  /**
   * Kept private and exposed through getRoot, while the child views are public fields.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addSecretFab;

  /**
   * A nested binding for an included layout rather than a raw view.
   */
  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final RecyclerView secretList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentSecretListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addSecretFab, @NonNull EmptyViewBinding emptyView,
      @NonNull ConstraintLayout parentLayout, @NonNull RecyclerView secretList,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.addSecretFab = addSecretFab;
    this.emptyView = emptyView;
    this.parentLayout = parentLayout;
    this.secretList = secretList;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecretListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false always returns the layout's own root rather than parent, which is what
    // bind expects. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_secret_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecretListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the constructor call and falling
    // through to the error path with id still holding the id of the view that was not found.
    missingId: {
      id = R.id.addSecretFab;
      FloatingActionButton addSecretFab = ViewBindings.findChildViewById(rootView, id);
      if (addSecretFab == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The included layout's binding is built here, before the remaining lookups run.
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      id = R.id.parentLayout;
      ConstraintLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.secretList;
      RecyclerView secretList = ViewBindings.findChildViewById(rootView, id);
      if (secretList == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a CoordinatorLayout.
      return new FragmentSecretListBinding((CoordinatorLayout) rootView, addSecretFab,
          binding_emptyView, parentLayout, secretList, swipeRefreshLayout);
    }
    // Example: if secretList is absent, id still holds R.id.secretList here, and its full resource
    // name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
