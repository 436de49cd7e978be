/*
 * Declares the abstract data-binding type for the sharing-permission bottom sheet, holding an
 * included list binding, an included toolbar binding, an info TextView and a NestedScrollView. The
 * constructor only stores these references.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class BottomsheetSharingPermissionSelectorBinding extends ViewDataBinding {
  @NonNull
  public final CommonRecyclerViewBinding includedListView;

  @NonNull
  public final BottomsheetCommonToolbarBinding includedToolbar;

  @NonNull
  public final TextView infoView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The fields are stored as given with no null checks, and the binding component, root and local
   * field count go straight to ViewDataBinding.
   */
  protected BottomsheetSharingPermissionSelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommonRecyclerViewBinding includedListView,
      BottomsheetCommonToolbarBinding includedToolbar, TextView infoView,
      NestedScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includedListView = includedListView;
    this.includedToolbar = includedToolbar;
    this.infoView = infoView;
    this.scrollView = scrollView;
  }
}
