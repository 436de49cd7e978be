/*
 * Declares the binding for a bottom sheet list layout. It exposes the included empty-view, error,
 * recycler and toolbar bindings, two progress bars, a search view and two containers. Seven
 * bindable values cover the title, action button text and the toolbar, navigation and action
 * button switches. Setters are abstract, so subclasses decide how values reach the views. Getters
 * return the last stored value.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.views.VaultSearchView;

public abstract class CommonVaultEntityListBottomsheetBinding extends ViewDataBinding {

  /**
   * Included layouts are held as their own binding objects; reach their inner views through these
   * fields.
   */
  @NonNull
  public final EmptyViewBinding bottomSheetListEmptyView;

  @NonNull
  public final CommonDataFetchErrorLayoutBinding bottomSheetListLoadErrorLayout;

  @NonNull
  public final ProgressBar bottomSheetProgressBar;

  @NonNull
  public final VaultSearchView bottomSheetSearchView;

  @NonNull
  public final ProgressBar dataLoadingProgressBar;

  @NonNull
  public final ConstraintLayout linearLayout;

  /**
   * This is the include's binding, not the RecyclerView; the view itself is
   * listView.commonRecyclerView.
   */
  @NonNull
  public final CommonRecyclerViewBinding listView;

  @NonNull
  public final ConstraintLayout searchViewContainer;

  @NonNull
  public final BottomsheetCommonToolbarBinding toolbarParent;

  /**
   * Null until setActionButtonText runs.
   */
  @Bindable
  protected String mActionButtonText;

  @Bindable
  protected String mBottomsheetTitle;

  /**
   * The Boolean fields are wrappers, so null is a possible value distinct from false. Unboxing one
   * without a check throws NullPointerException.
   */
  @Bindable
  protected Boolean mIsCenterTitle;

  @Bindable
  protected Boolean mIsEnableActionButton;

  @Bindable
  protected Boolean mIsShowActionButton;

  @Bindable
  protected Boolean mIsShowNavButton;

  @Bindable
  protected Boolean mIsShowToolbar;

  /**
   * Only stores the references; _localFieldCount goes to the base class, which uses it to size its
   * observed-field table.
   */
  protected CommonVaultEntityListBottomsheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EmptyViewBinding bottomSheetListEmptyView,
      CommonDataFetchErrorLayoutBinding bottomSheetListLoadErrorLayout,
      ProgressBar bottomSheetProgressBar, VaultSearchView bottomSheetSearchView,
      ProgressBar dataLoadingProgressBar, ConstraintLayout linearLayout,
      CommonRecyclerViewBinding listView, ConstraintLayout searchViewContainer,
      BottomsheetCommonToolbarBinding toolbarParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetListEmptyView = bottomSheetListEmptyView;
    this.bottomSheetListLoadErrorLayout = bottomSheetListLoadErrorLayout;
    this.bottomSheetProgressBar = bottomSheetProgressBar;
    this.bottomSheetSearchView = bottomSheetSearchView;
    this.dataLoadingProgressBar = dataLoadingProgressBar;
    this.linearLayout = linearLayout;
    this.listView = listView;
    this.searchViewContainer = searchViewContainer;
    this.toolbarParent = toolbarParent;
  }

  /**
   * Subclasses store the value and schedule the views to refresh.
   */
  public abstract void setActionButtonText(@Nullable String actionButtonText);

  @Nullable
  public String getActionButtonText() {
    return mActionButtonText;
  }

  public abstract void setBottomsheetTitle(@Nullable String bottomsheetTitle);

  @Nullable
  public String getBottomsheetTitle() {
    return mBottomsheetTitle;
  }

  public abstract void setIsCenterTitle(@Nullable Boolean isCenterTitle);

  @Nullable
  public Boolean getIsCenterTitle() {
    return mIsCenterTitle;
  }

  public abstract void setIsEnableActionButton(@Nullable Boolean isEnableActionButton);

  @Nullable
  public Boolean getIsEnableActionButton() {
    return mIsEnableActionButton;
  }

  public abstract void setIsShowActionButton(@Nullable Boolean isShowActionButton);

  @Nullable
  public Boolean getIsShowActionButton() {
    return mIsShowActionButton;
  }

  public abstract void setIsShowNavButton(@Nullable Boolean isShowNavButton);

  @Nullable
  public Boolean getIsShowNavButton() {
    return mIsShowNavButton;
  }

  /**
   * The value read back by getIsShowToolbar is whatever was last passed here, including null.
   */
  public abstract void setIsShowToolbar(@Nullable Boolean isShowToolbar);

  @Nullable
  public Boolean getIsShowToolbar() {
    return mIsShowToolbar;
  }
}
