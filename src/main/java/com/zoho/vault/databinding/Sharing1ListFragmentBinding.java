/*
 * Binds an already-inflated sharing list view tree to typed fields. The fields cover an entity
 * list, an empty-state view, a search view with its container and result header, a horizontal
 * strip of selected personnel, and a separator. bind is the only way to build an instance, since
 * the constructor is private. It finds each child by id in a fixed order, wraps the empty view and
 * separator in their own bindings, and then either builds the instance or throws naming the first
 * view it could not find.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;
import com.zoho.vault.views.VaultSearchView;

public final class Sharing1ListFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView allEntityList;

  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final TextView searchResultHeader;

  @NonNull
  public final VaultSearchView searchView;

  @NonNull
  public final ConstraintLayout searchViewContainer;

  @NonNull
  public final RecyclerView selectedPersonnelHorizontalStrip;

  @NonNull
  public final CommonSeparatorBinding separator;

  /**
   * Always refers to the same object as rootView, since bind casts the root view and passes it for
   * both.
   */
  @NonNull
  public final ConstraintLayout sharing;

  private Sharing1ListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView allEntityList, @NonNull EmptyViewBinding emptyView,
      @NonNull TextView searchResultHeader, @NonNull VaultSearchView searchView,
      @NonNull ConstraintLayout searchViewContainer,
      @NonNull RecyclerView selectedPersonnelHorizontalStrip,
      @NonNull CommonSeparatorBinding separator, @NonNull ConstraintLayout sharing) {
    this.rootView = rootView;
    this.allEntityList = allEntityList;
    this.emptyView = emptyView;
    this.searchResultHeader = searchResultHeader;
    this.searchView = searchView;
    this.searchViewContainer = searchViewContainer;
    this.selectedPersonnelHorizontalStrip = selectedPersonnelHorizontalStrip;
    this.separator = separator;
    this.sharing = sharing;
  }

  @NonNull
  public static Sharing1ListFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // Lookups run in the order allEntityList, emptyView, searchResultHeader, searchView,
    // searchViewContainer, selected personnel strip, separator. If searchView and separator were
    // both absent, the message would name searchView.
    missingId: {
      id = R.id.allEntityList;
      RecyclerView allEntityList = ViewBindings.findChildViewById(rootView, id);
      if (allEntityList == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // EmptyViewBinding.bind runs before the remaining lookups, so anything it throws surfaces
      // ahead of a later missing view in this layout.
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      id = R.id.searchResultHeader;
      TextView searchResultHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchResultHeader == null) {
        break missingId;
      }

      id = R.id.searchView;
      VaultSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.searchViewContainer;
      ConstraintLayout searchViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchViewContainer == null) {
        break missingId;
      }

      id = R.id.selected_personnel_horizontal_strip;
      RecyclerView selectedPersonnelHorizontalStrip = ViewBindings.findChildViewById(rootView, id);
      if (selectedPersonnelHorizontalStrip == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      CommonSeparatorBinding binding_separator = CommonSeparatorBinding.bind(separator);

      // The cast throws ClassCastException if the root is not a ConstraintLayout, after all child
      // lookups have succeeded.
      ConstraintLayout sharing = (ConstraintLayout) rootView;

      return new Sharing1ListFragmentBinding((ConstraintLayout) rootView, allEntityList,
          binding_emptyView, searchResultHeader, searchView, searchViewContainer,
          selectedPersonnelHorizontalStrip, binding_separator, sharing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
