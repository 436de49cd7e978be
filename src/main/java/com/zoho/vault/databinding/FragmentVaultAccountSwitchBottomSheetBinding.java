/*
 * Holds the views of an account-switch bottom sheet: the root ConstraintLayout, which is also
 * exposed as accountChooserBottomSheet, and a RecyclerView for the signed-in user list. inflate
 * builds the tree and hands it to bind, which throws if the list is missing.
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

public final class FragmentVaultAccountSwitchBottomSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout accountChooserBottomSheet;

  @NonNull
  public final RecyclerView signedInUserList;

  private FragmentVaultAccountSwitchBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accountChooserBottomSheet,
      @NonNull RecyclerView signedInUserList) {
    this.rootView = rootView;
    this.accountChooserBottomSheet = accountChooserBottomSheet;
    this.signedInUserList = signedInUserList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVaultAccountSwitchBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only supplies layout parameters; with attachToParent
    // true the root is added here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vault_account_switch_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVaultAccountSwitchBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root needs no lookup; it must be a ConstraintLayout or the cast throws.
      ConstraintLayout accountChooserBottomSheet = (ConstraintLayout) rootView;

      // id is assigned right before the only break, so the error path always has it set.
      id = R.id.signed_in_user_list;
      RecyclerView signedInUserList = ViewBindings.findChildViewById(rootView, id);
      if (signedInUserList == null) {
        break missingId;
      }

      return new FragmentVaultAccountSwitchBottomSheetBinding((ConstraintLayout) rootView,
          accountChooserBottomSheet, signedInUserList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
