/*
 * Gives typed access to the views of the access request details screen. A caller gets an instance
 * from inflate or bind, and both paths end in bind. bind looks up each required child by its
 * resource id in a fixed order and stops at the first one it cannot find, so an instance that is
 * returned never holds a missing view. The included toolbar is wrapped in its own
 * CommonActionBarBinding rather than exposed as a raw view.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zoho.vault.R;

public final class ActivityAccessRequestDetailsViewBinding {
  /**
   * Kept private; callers reach the same object through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout approvalList;

  @NonNull
  public final TextView approvalsHeader;

  @NonNull
  public final MaterialButton approveButton;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialCardView detailCard;

  @NonNull
  public final LinearLayout detailList;

  /**
   * Nested binding for the included toolbar layout, built by CommonActionBarBinding.bind over the
   * view found under R.id.includeToolbar.
   */
  @NonNull
  public final CommonActionBarBinding includeToolbar;

  @NonNull
  public final TextView pendingApproversHeader;

  @NonNull
  public final LinearLayout pendingApproversList;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialButton rejectButton;

  /**
   * Private, so every instance comes out of bind after all lookups have succeeded.
   */
  private ActivityAccessRequestDetailsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout approvalList, @NonNull TextView approvalsHeader,
      @NonNull MaterialButton approveButton, @NonNull Barrier barrier,
      @NonNull MaterialCardView detailCard, @NonNull LinearLayout detailList,
      @NonNull CommonActionBarBinding includeToolbar, @NonNull TextView pendingApproversHeader,
      @NonNull LinearLayout pendingApproversList, @NonNull ProgressBar progressBar,
      @NonNull MaterialButton rejectButton) {
    this.rootView = rootView;
    this.approvalList = approvalList;
    this.approvalsHeader = approvalsHeader;
    this.approveButton = approveButton;
    this.barrier = barrier;
    this.detailCard = detailCard;
    this.detailList = detailList;
    this.includeToolbar = includeToolbar;
    this.pendingApproversHeader = pendingApproversHeader;
    this.pendingApproversList = pendingApproversList;
    this.progressBar = progressBar;
    this.rejectButton = rejectButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccessRequestDetailsViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccessRequestDetailsViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attaching is done by hand below, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_access_request_details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccessRequestDetailsViewBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step stores the id before looking it up, so a break leaves id naming the
    // first view that was not found, and the code after the block reports it.
    missingId: {
      id = R.id.approvalList;
      LinearLayout approvalList = ViewBindings.findChildViewById(rootView, id);
      if (approvalList == null) {
        break missingId;
      }

      id = R.id.approvalsHeader;
      TextView approvalsHeader = ViewBindings.findChildViewById(rootView, id);
      if (approvalsHeader == null) {
        break missingId;
      }

      id = R.id.approveButton;
      MaterialButton approveButton = ViewBindings.findChildViewById(rootView, id);
      if (approveButton == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.detailCard;
      MaterialCardView detailCard = ViewBindings.findChildViewById(rootView, id);
      if (detailCard == null) {
        break missingId;
      }

      id = R.id.detailList;
      LinearLayout detailList = ViewBindings.findChildViewById(rootView, id);
      if (detailList == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // The toolbar binding is built here, before the remaining lookups run, so a later missing
      // view throws and this binding is never returned.
      CommonActionBarBinding binding_includeToolbar = CommonActionBarBinding.bind(includeToolbar);

      id = R.id.pendingApproversHeader;
      TextView pendingApproversHeader = ViewBindings.findChildViewById(rootView, id);
      if (pendingApproversHeader == null) {
        break missingId;
      }

      id = R.id.pendingApproversList;
      LinearLayout pendingApproversList = ViewBindings.findChildViewById(rootView, id);
      if (pendingApproversList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rejectButton;
      MaterialButton rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout whose root is another type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityAccessRequestDetailsViewBinding((ConstraintLayout) rootView, approvalList,
          approvalsHeader, approveButton, barrier, detailCard, detailList, binding_includeToolbar,
          pendingApproversHeader, pendingApproversList, progressBar, rejectButton);
    }
    // Only reached through a break; for example, if detailCard is absent, id still holds
    // R.id.detailCard and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
