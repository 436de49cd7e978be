/*
 * Gives typed access to a permission-choosing view tree. bind requires exactly one child, the
 * selected personnel list, and throws naming its resource if that child is absent. The root is
 * stored twice, as the private rootView and as the public sharing field.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class Sharing2PermissionChooseFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView selectedPersonnelList;

  @NonNull
  public final ConstraintLayout sharing;

  private Sharing2PermissionChooseFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView selectedPersonnelList, @NonNull ConstraintLayout sharing) {
    this.rootView = rootView;
    this.selectedPersonnelList = selectedPersonnelList;
    this.sharing = sharing;
  }

  @NonNull
  public static Sharing2PermissionChooseFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.selected_personnel_list;
      RecyclerView selectedPersonnelList = ViewBindings.findChildViewById(rootView, id);
      if (selectedPersonnelList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, but only after
      // the list lookup has succeeded.
      ConstraintLayout sharing = (ConstraintLayout) rootView;

      return new Sharing2PermissionChooseFragmentBinding((ConstraintLayout) rootView,
          selectedPersonnelList, sharing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
