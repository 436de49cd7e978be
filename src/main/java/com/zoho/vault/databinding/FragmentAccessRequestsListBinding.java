/*
 * Holds direct references to the access requests list screen's views under a coordinator root.
 * These are an included empty-view binding, a filter strip with a pending-only switch and its
 * label, and the request list with its swipe-to-refresh container. inflate builds the view tree
 * and hands it to bind. bind looks up each child by id and builds the holder only when every one
 * is present; otherwise it throws with the missing view's resource name. The object keeps no state
 * beyond these final references.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class FragmentAccessRequestsListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final ConstraintLayout filterStrip;

  @NonNull
  public final SwitchCompat pendingOnlySwitch;

  @NonNull
  public final TextView pendingOnlySwitchText;

  @NonNull
  public final RecyclerView requestsForApprovalList;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshLayout;

  private FragmentAccessRequestsListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EmptyViewBinding emptyView, @NonNull ConstraintLayout filterStrip,
      @NonNull SwitchCompat pendingOnlySwitch, @NonNull TextView pendingOnlySwitchText,
      @NonNull RecyclerView requestsForApprovalList,
      @NonNull SwipeRefreshLayout swipeToRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.filterStrip = filterStrip;
    this.pendingOnlySwitch = pendingOnlySwitch;
    this.pendingOnlySwitchText = pendingOnlySwitchText;
    this.requestsForApprovalList = requestsForApprovalList;
    this.swipeToRefreshLayout = swipeToRefreshLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessRequestsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets layout params suited to parent.
    // Attaching happens separately, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_access_requests_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessRequestsListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first absent view. When several views are
      // missing, only the first in this order is named.
      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The included layout's root is found like any other view and then wrapped in its own
      // binding, which does its own lookups and can throw in turn.
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      id = R.id.filterStrip;
      ConstraintLayout filterStrip = ViewBindings.findChildViewById(rootView, id);
      if (filterStrip == null) {
        break missingId;
      }

      id = R.id.pendingOnlySwitch;
      SwitchCompat pendingOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (pendingOnlySwitch == null) {
        break missingId;
      }

      id = R.id.pendingOnlySwitchText;
      TextView pendingOnlySwitchText = ViewBindings.findChildViewById(rootView, id);
      if (pendingOnlySwitchText == null) {
        break missingId;
      }

      id = R.id.requestsForApprovalList;
      RecyclerView requestsForApprovalList = ViewBindings.findChildViewById(rootView, id);
      if (requestsForApprovalList == null) {
        break missingId;
      }

      id = R.id.swipeToRefreshLayout;
      SwipeRefreshLayout swipeToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CoordinatorLayout. Any other root type throws
      // ClassCastException here.
      return new FragmentAccessRequestsListBinding((CoordinatorLayout) rootView, binding_emptyView,
          filterStrip, pendingOnlySwitch, pendingOnlySwitchText, requestsForApprovalList,
          swipeToRefreshLayout);
    }
    // id still holds the value assigned just before the failed lookup. For example, if only the
    // pending-only switch is absent, the message names that switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
