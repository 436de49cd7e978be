/*
 * Gives typed access to the quick-secret screen. It holds a header, a popular-sites grid inside
 * its parent container, a search result list inside its own container, and a custom search view
 * inside a search container. inflate produces the tree without attaching it, then bind resolves
 * the seven required children by id in declaration order. If all of them resolve, a holder with
 * final fields is returned. The first missing one stops the search, and its resource name goes
 * into a NullPointerException. getRoot returns the constraint-layout root for the caller to place.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;
import com.zoho.vault.views.VaultSearchView;

public final class FragmentAddQuickSecretBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final RecyclerView popularSitesGridView;

  @NonNull
  public final ConstraintLayout popularSitesParentView;

  @NonNull
  public final RecyclerView searchResultList;

  @NonNull
  public final ConstraintLayout searchResultView;

  @NonNull
  public final ConstraintLayout searchViewContainer;

  @NonNull
  public final VaultSearchView websiteSearchView;

  private FragmentAddQuickSecretBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headerTextView, @NonNull RecyclerView popularSitesGridView,
      @NonNull ConstraintLayout popularSitesParentView, @NonNull RecyclerView searchResultList,
      @NonNull ConstraintLayout searchResultView, @NonNull ConstraintLayout searchViewContainer,
      @NonNull VaultSearchView websiteSearchView) {
    this.rootView = rootView;
    this.headerTextView = headerTextView;
    this.popularSitesGridView = popularSitesGridView;
    this.popularSitesParentView = popularSitesParentView;
    this.searchResultList = searchResultList;
    this.searchResultView = searchResultView;
    this.searchViewContainer = searchViewContainer;
    this.websiteSearchView = websiteSearchView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddQuickSecretBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for layout params, then attaches by hand when asked. Attaching
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_quick_secret, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddQuickSecretBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The popular-sites and search-result areas each look up a list and its container as
      // separate required views. Removing either one from the layout therefore makes bind throw.
      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.popularSitesGridView;
      RecyclerView popularSitesGridView = ViewBindings.findChildViewById(rootView, id);
      if (popularSitesGridView == null) {
        break missingId;
      }

      id = R.id.popularSitesParentView;
      ConstraintLayout popularSitesParentView = ViewBindings.findChildViewById(rootView, id);
      if (popularSitesParentView == null) {
        break missingId;
      }

      id = R.id.searchResultList;
      RecyclerView searchResultList = ViewBindings.findChildViewById(rootView, id);
      if (searchResultList == null) {
        break missingId;
      }

      id = R.id.searchResultView;
      ConstraintLayout searchResultView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultView == null) {
        break missingId;
      }

      id = R.id.searchViewContainer;
      ConstraintLayout searchViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchViewContainer == null) {
        break missingId;
      }

      id = R.id.websiteSearchView;
      // The result is assigned as VaultSearchView, so the layout must declare that class for this
      // id, or the assignment throws ClassCastException.
      VaultSearchView websiteSearchView = ViewBindings.findChildViewById(rootView, id);
      if (websiteSearchView == null) {
        break missingId;
      }

      return new FragmentAddQuickSecretBinding((ConstraintLayout) rootView, headerTextView,
          popularSitesGridView, popularSitesParentView, searchResultList, searchResultView,
          searchViewContainer, websiteSearchView);
    }
    // Reached only through a break, so id names the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
