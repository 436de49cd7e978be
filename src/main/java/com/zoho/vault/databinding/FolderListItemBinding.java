/*
 * Declares the typed binding for the folder_list_item layout: final references to its views plus
 * two nested bindings for included layouts. The class is abstract and sets no views itself; a
 * subclass such as FolderListItemBindingImpl resolves the views and hands them to the protected
 * constructor. Both inflate overloads end in ViewDataBinding.inflateInternal, which inflates
 * R.layout.folder_list_item and returns the binding typed as this class.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;
import com.zoho.vault.views.ChamberNameMultiLineWithEllipseTextView;

public abstract class FolderListItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout chamberCard;

  @NonNull
  public final ConstraintLayout chamberCardHolder;

  @NonNull
  public final ImageView chamberExpandIcon;

  @NonNull
  public final ImageView chamberIcon;

  @NonNull
  public final ConstraintLayout chamberIconContainer;

  @NonNull
  public final View chamberNamePlaceholder;

  @NonNull
  public final ChamberNameMultiLineWithEllipseTextView chamberNameView;

  @NonNull
  public final FrameLayout emptyView;

  /**
   * A nested binding for an included layout, so its own child views are reached through this
   * object.
   */
  @NonNull
  public final CommonDataFetchErrorLayoutBinding errorLayout;

  @NonNull
  public final ImageView folderShareStateIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView selectedTickImage;

  /**
   * Also a nested binding for an included layout, like errorLayout.
   */
  @NonNull
  public final CommonListItemSeparatorBinding separator;

  /**
   * _bindingComponent and _localFieldCount pass straight through to ViewDataBinding. The local
   * field count is how many observable fields the binding tracks; FolderListItemBindingImpl passes
   * 0.
   */
  protected FolderListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout chamberCard, ConstraintLayout chamberCardHolder,
      ImageView chamberExpandIcon, ImageView chamberIcon, ConstraintLayout chamberIconContainer,
      View chamberNamePlaceholder, ChamberNameMultiLineWithEllipseTextView chamberNameView,
      FrameLayout emptyView, CommonDataFetchErrorLayoutBinding errorLayout,
      ImageView folderShareStateIndicator, ProgressBar progressBar, ImageView selectedTickImage,
      CommonListItemSeparatorBinding separator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chamberCard = chamberCard;
    this.chamberCardHolder = chamberCardHolder;
    this.chamberExpandIcon = chamberExpandIcon;
    this.chamberIcon = chamberIcon;
    this.chamberIconContainer = chamberIconContainer;
    this.chamberNamePlaceholder = chamberNamePlaceholder;
    this.chamberNameView = chamberNameView;
    this.emptyView = emptyView;
    this.errorLayout = errorLayout;
    this.folderShareStateIndicator = folderShareStateIndicator;
    this.progressBar = progressBar;
    this.selectedTickImage = selectedTickImage;
    this.separator = separator;
  }

  @NonNull
  public static FolderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses DataBindingUtil.getDefaultComponent(), which is whatever component was installed
    // app-wide with setDefaultComponent and may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is typed as Object and forwarded unchanged to inflateInternal together with the
   * caller's parent and attach flag.
   */
  @NonNull
  @Deprecated
  public static FolderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FolderListItemBinding>inflateInternal(inflater, R.layout.folder_list_item, parent, attachToParent, component);
  }
}
