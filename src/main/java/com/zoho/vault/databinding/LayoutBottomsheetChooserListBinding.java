/*
 * Wraps the inflated bottom-sheet chooser layout and exposes its list and its included empty-view
 * binding as typed fields. Both inflate and bind end in the same lookup. inflate first inflates
 * the layout unattached and then adds it to the parent if asked. bind resolves each required child
 * by ID and builds the binding only once every one is found.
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

/**
 * A view container for the bottom sheet chooser list.
 */
@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public final class LayoutBottomsheetChooserListBinding {
  /**
   * The constraint layout used as container for bottom sheet.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The recycler view to display the list of items.
   */
  @NonNull
  public final RecyclerView bottomSheetList;

  /**
   * The included empty view layout.
   */
  @NonNull
  public final EmptyViewBinding secretTypeEmptyView;

  /**
   * Private, so instances come only from bind, which has already confirmed that every required
   * view exists.
   */
  private LayoutBottomsheetChooserListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bottomSheetList,
      @NonNull EmptyViewBinding secretTypeEmptyView) {
    this.rootView = rootView;
    this.bottomSheetList = bottomSheetList;
    this.secretTypeEmptyView = secretTypeEmptyView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomsheetChooserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is the view bind must search from; adding it to the parent afterwards keeps that root.
    View root = inflater.inflate(R.layout.layout_bottomsheet_chooser_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomsheetChooserListBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so when the labeled block is left early it names the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.bottomSheetList;
      RecyclerView bottomSheetList = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetList == null) {
        break missingId;
      }

      id = R.id.secretTypeEmptyView;
      View secretTypeEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (secretTypeEmptyView == null) {
        break missingId;
      }
      // The empty view is an included layout, so its own binding is built from the found child
      // view and nested inside this one.
      EmptyViewBinding binding_secretTypeEmptyView = EmptyViewBinding.bind(secretTypeEmptyView);

      // The cast assumes the root is the layout's ConstraintLayout; a root of any other type fails
      // here with ClassCastException.
      return new LayoutBottomsheetChooserListBinding((ConstraintLayout) rootView, bottomSheetList,
          binding_secretTypeEmptyView);
    }
    // Reached only through a break; for example, if bottomSheetList is found but
    // secretTypeEmptyView is not, id is R.id.secretTypeEmptyView and its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
