/*
 * Holds typed references to the add-account view tree: a user list, sign-in and sign-up buttons, a
 * title toolbar and a nested action bar binding. inflate builds the tree from its layout, with or
 * without a parent, and passes the root to bind. bind resolves each child by id and wraps the
 * toolbar layout as a CommonActionBarBinding. It then builds the instance or throws naming the
 * first missing view.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.zoho.vault.R;

public final class VaultAddAccountFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView allAccountsUserList;

  @NonNull
  public final MaterialButton signInButton;

  @NonNull
  public final MaterialButton signUpButton;

  @NonNull
  public final MaterialToolbar toolbarForTitle;

  @NonNull
  public final CommonActionBarBinding toolbarLayout;

  private VaultAddAccountFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView allAccountsUserList, @NonNull MaterialButton signInButton,
      @NonNull MaterialButton signUpButton, @NonNull MaterialToolbar toolbarForTitle,
      @NonNull CommonActionBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.allAccountsUserList = allAccountsUserList;
    this.signInButton = signInButton;
    this.signUpButton = signUpButton;
    this.toolbarForTitle = toolbarForTitle;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VaultAddAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null here, so the root is inflated without a parent to size it against.
    // When attachToParent is true, addView is called on the parent, so callers passing true must
    // also pass a non-null parent.
    View root = inflater.inflate(R.layout.vault_add_account_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VaultAddAccountFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // Lookup order is the user list, signInButton, signUpButton, toolbarForTitle, then
    // toolbarLayout. If both buttons were absent, only signInButton would be named.
    missingId: {
      id = R.id.all_accounts_user_list;
      RecyclerView allAccountsUserList = ViewBindings.findChildViewById(rootView, id);
      if (allAccountsUserList == null) {
        break missingId;
      }

      id = R.id.signInButton;
      MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      MaterialButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.toolbarForTitle;
      MaterialToolbar toolbarForTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarForTitle == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested binding is built only after its view is found and before this instance exists,
      // so anything CommonActionBarBinding.bind throws stops construction here.
      CommonActionBarBinding binding_toolbarLayout = CommonActionBarBinding.bind(toolbarLayout);

      // The cast throws ClassCastException if the root is not a ConstraintLayout, after all five
      // lookups have succeeded.
      return new VaultAddAccountFragmentBinding((ConstraintLayout) rootView, allAccountsUserList,
          signInButton, signUpButton, toolbarForTitle, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
