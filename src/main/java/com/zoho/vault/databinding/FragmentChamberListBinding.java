/*
 * Holds the chamber list screen's views under a coordinator root. These are a floating add button,
 * the chamber list inside a swipe-to-refresh container, an included empty-view layout and an inner
 * constraint layout. bind resolves them by id in a fixed order and wraps the empty view's root in
 * its own binding. It returns a holder only when all five are found; otherwise it throws naming
 * the first one missing.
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

public final class FragmentChamberListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addChamberFab;

  @NonNull
  public final RecyclerView chamberListView;

  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshChamber;

  private FragmentChamberListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addChamberFab, @NonNull RecyclerView chamberListView,
      @NonNull EmptyViewBinding emptyView, @NonNull ConstraintLayout parentLayout,
      @NonNull SwipeRefreshLayout swipeRefreshChamber) {
    this.rootView = rootView;
    this.addChamberFab = addChamberFab;
    this.chamberListView = chamberListView;
    this.emptyView = emptyView;
    this.parentLayout = parentLayout;
    this.swipeRefreshChamber = swipeRefreshChamber;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChamberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only shapes the layout params. parent must be non-null when
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_chamber_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChamberListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.addChamberFab;
      FloatingActionButton addChamberFab = ViewBindings.findChildViewById(rootView, id);
      if (addChamberFab == null) {
        break missingId;
      }

      id = R.id.chamberListView;
      RecyclerView chamberListView = ViewBindings.findChildViewById(rootView, id);
      if (chamberListView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // The empty view is checked for null before it is wrapped, so a failure names this id
      // instead of failing inside EmptyViewBinding.bind.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // EmptyViewBinding.bind performs its own lookups inside the included layout and can throw
      // for views missing there.
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      id = R.id.parentLayout;
      ConstraintLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.swipeRefreshChamber;
      SwipeRefreshLayout swipeRefreshChamber = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshChamber == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast. The constraint layout found as
      // parentLayout is a child of the root, not the root itself.
      return new FragmentChamberListBinding((CoordinatorLayout) rootView, addChamberFab,
          chamberListView, binding_emptyView, parentLayout, swipeRefreshChamber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
