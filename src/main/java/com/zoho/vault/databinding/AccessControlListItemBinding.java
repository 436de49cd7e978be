/*
 * Exposes the views of the access-control list item layout as typed, non-null final fields, so
 * callers reach a card's name, status, time, icon, placeholder, progress and empty views without
 * lookups. The abstract class only stores references. A subclass locates the views and hands them
 * to the protected constructor, and the static inflate methods build the layout and return it
 * through this type. Two fields, errorLayout and separator, are nested bindings for included
 * layouts rather than plain views.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;
import com.zoho.vault.views.CircularImageView;
import com.zoho.vault.views.SecretIconView;

public abstract class AccessControlListItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout accessRequestCard;

  @NonNull
  public final FrameLayout emptyView;

  /**
   * Nested binding over the included error layout; the subclass builds it from the view in that
   * slot and passes null when that view is not found.
   */
  @NonNull
  public final CommonDataFetchErrorLayoutBinding errorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView requesterNameView;

  @NonNull
  public final View requesterNameViewPlaceholder;

  @NonNull
  public final CircularImageView secretIconPlaceholder;

  @NonNull
  public final SecretIconView secretIconView;

  @NonNull
  public final TextView secretNameView;

  @NonNull
  public final View secretNameViewPlaceholder;

  @NonNull
  public final CircularImageView selectionIndicator;

  @NonNull
  public final CommonListItemSeparatorBinding separator;

  @NonNull
  public final CircularImageView statusIndicator;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView timeView;

  /**
   * _localFieldCount tells the base class how many observable fields to track, and the subclass
   * passes 0. Every other argument is stored as is in the field of the same name.
   */
  protected AccessControlListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout accessRequestCard, FrameLayout emptyView,
      CommonDataFetchErrorLayoutBinding errorLayout, ProgressBar progressBar,
      TextView requesterNameView, View requesterNameViewPlaceholder,
      CircularImageView secretIconPlaceholder, SecretIconView secretIconView,
      TextView secretNameView, View secretNameViewPlaceholder,
      CircularImageView selectionIndicator, CommonListItemSeparatorBinding separator,
      CircularImageView statusIndicator, TextView statusView, TextView timeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accessRequestCard = accessRequestCard;
    this.emptyView = emptyView;
    this.errorLayout = errorLayout;
    this.progressBar = progressBar;
    this.requesterNameView = requesterNameView;
    this.requesterNameViewPlaceholder = requesterNameViewPlaceholder;
    this.secretIconPlaceholder = secretIconPlaceholder;
    this.secretIconView = secretIconView;
    this.secretNameView = secretNameView;
    this.secretNameViewPlaceholder = secretNameViewPlaceholder;
    this.selectionIndicator = selectionIndicator;
    this.separator = separator;
    this.statusIndicator = statusIndicator;
    this.statusView = statusView;
    this.timeView = timeView;
  }

  /**
   * Attaches the inflated view to root only when attachToRoot is true. The default binding
   * component is looked up here so callers need not supply one.
   */
  @NonNull
  public static AccessControlListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessControlListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.access_control_list_item and returns its binding typed as this class.
    return ViewDataBinding.<AccessControlListItemBinding>inflateInternal(inflater, R.layout.access_control_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the root view to a container
   * itself.
   */
  @NonNull
  public static AccessControlListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessControlListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccessControlListItemBinding>inflateInternal(inflater, R.layout.access_control_list_item, null, false, component);
  }
}
