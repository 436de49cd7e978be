package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zoho.vault.R;

/**
 * A container view made up of multiple child views to show a custom search view.
 */
@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public final class LayoutVaultSearchViewBinding {
  /**
   * The main container for the vault secret search plate.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The button used to clear the search query.
   */
  @NonNull
  public final ImageButton clearSearch;

  /**
   * The main view layout which displays the custom search view.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  /**
   * The icon used for search.
   */
  @NonNull
  public final ImageView searchIcon;

  /**
   * The edit text used to enter the search query value.
   */
  @NonNull
  public final TextInputEditText searchPlate;

  private LayoutVaultSearchViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton clearSearch, @NonNull ConstraintLayout mainContainer,
      @NonNull ImageView searchIcon, @NonNull TextInputEditText searchPlate) {
    this.rootView = rootView;
    this.clearSearch = clearSearch;
    this.mainContainer = mainContainer;
    this.searchIcon = searchIcon;
    this.searchPlate = searchPlate;
  }

  @NonNull
  public static LayoutVaultSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards; passing attachToParent true with a null
    // parent throws.
    View root = inflater.inflate(R.layout.layout_vault_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVaultSearchViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that the error path names the view that was not found.
    missingId: {
      id = R.id.clearSearch;
      ImageButton clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchPlate;
      TextInputEditText searchPlate = ViewBindings.findChildViewById(rootView, id);
      if (searchPlate == null) {
        break missingId;
      }

      // The main container is the root itself, so it needs no lookup and cannot be missing; the
      // root must be a ConstraintLayout, otherwise the cast throws.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      return new LayoutVaultSearchViewBinding((ConstraintLayout) rootView, clearSearch,
          mainContainer, searchIcon, searchPlate);
    }
    // Reached only through a break; it turns the failing ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
