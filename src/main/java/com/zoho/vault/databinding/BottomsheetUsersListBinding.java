/*
 * Declares the typed view handles and the title variable for the users-list bottom sheet, together
 * with the entry points that create it. Every inflate and bind path ends in the library's
 * inflateInternal or bind with this layout's id, which picks the concrete subclass. Overloads
 * without a component pass the default one from DataBindingUtil. Subclasses supply
 * setBottomSheetTitle, which stores the value that getBottomSheetTitle returns.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zoho.vault.R;

public abstract class BottomsheetUsersListBinding extends ViewDataBinding {
  /**
   * Nested bindings for the empty state, error panel, list and toolbar; the concrete subclass
   * passes null for the first three when their views are not found in the layout.
   */
  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final CommonDataFetchErrorLayoutBinding errorLayout;

  @NonNull
  public final CommonRecyclerViewBinding includedListView;

  @NonNull
  public final BottomsheetCommonToolbarBinding includedToolbar;

  @NonNull
  public final ProgressBar userGroupUsersProgressBar;

  /**
   * Bindable so it can be observed; it holds null until a title is set.
   */
  @Bindable
  protected String mBottomSheetTitle;

  protected BottomsheetUsersListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmptyViewBinding emptyView, CommonDataFetchErrorLayoutBinding errorLayout,
      CommonRecyclerViewBinding includedListView, BottomsheetCommonToolbarBinding includedToolbar,
      ProgressBar userGroupUsersProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.errorLayout = errorLayout;
    this.includedListView = includedListView;
    this.includedToolbar = includedToolbar;
    this.userGroupUsersProgressBar = userGroupUsersProgressBar;
  }

  /**
   * The implementation stores the value in mBottomSheetTitle, so the getter returns it, and
   * schedules a rebind.
   */
  public abstract void setBottomSheetTitle(@Nullable String bottomSheetTitle);

  @Nullable
  public String getBottomSheetTitle() {
    return mBottomSheetTitle;
  }

  @NonNull
  public static BottomsheetUsersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetUsersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters; the binding's root is always
    // the newly inflated view.
    return ViewDataBinding.<BottomsheetUsersListBinding>inflateInternal(inflater, R.layout.bottomsheet_users_list, root, attachToRoot, component);
  }

  @NonNull
  public static BottomsheetUsersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetUsersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and attachToRoot false, so the view is created without parent layout parameters.
    return ViewDataBinding.<BottomsheetUsersListBinding>inflateInternal(inflater, R.layout.bottomsheet_users_list, null, false, component);
  }

  public static BottomsheetUsersListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomsheetUsersListBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomsheetUsersListBinding)bind(component, view, R.layout.bottomsheet_users_list);
  }
}
