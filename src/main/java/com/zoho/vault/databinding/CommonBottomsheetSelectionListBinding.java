/*
 * Holds the title view and list for a selection bottom sheet, plus the title variable that the
 * subclass writes into the title view. The inflate overloads default the binding component and
 * hand common_bottomsheet_selection_list to inflateInternal; bind wraps a view that is already
 * inflated. Only the title is bound, so callers fill the list themselves through
 * selectionRecyclerView.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.vault.R;

/**
 * Binding for common_bottomsheet_selection_list, a bottom sheet with a bound title above a list of
 * choices.
 */
public abstract class CommonBottomsheetSelectionListBinding extends ViewDataBinding {
  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final RecyclerView selectionRecyclerView;

  /**
   * Null until setTitle runs.
   */
  @Nullable
  protected String mTitle;

  protected CommonBottomsheetSelectionListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bottomSheetTitle, RecyclerView selectionRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetTitle = bottomSheetTitle;
    this.selectionRecyclerView = selectionRecyclerView;
  }

  /**
   * The implementation stores the value here, so getTitle returns it, and schedules a rebind.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    // Returns the last value given to setTitle, which may not reach the screen until the next
    // binding pass.
    return mTitle;
  }

  @NonNull
  public static CommonBottomsheetSelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonBottomsheetSelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommonBottomsheetSelectionListBinding>inflateInternal(inflater, R.layout.common_bottomsheet_selection_list, root, attachToRoot, component);
  }

  @NonNull
  public static CommonBottomsheetSelectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonBottomsheetSelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and attachToRoot false, so the view is created without parent layout parameters.
    return ViewDataBinding.<CommonBottomsheetSelectionListBinding>inflateInternal(inflater, R.layout.common_bottomsheet_selection_list, null, false, component);
  }

  public static CommonBottomsheetSelectionListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonBottomsheetSelectionListBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommonBottomsheetSelectionListBinding)bind(component, view, R.layout.common_bottomsheet_selection_list);
  }
}
