/*
 * Declares the typed view fields of the secret_list_item data-binding layout and the static entry
 * points that create it. Construction goes through ViewDataBinding, which inflates the layout,
 * maps the views by id and returns the concrete binding for this layout; the constructor only
 * stores what it receives. Two fields, errorLayout and separator, hold the bindings of included
 * layouts rather than plain views.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public abstract class SecretListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView copyToClipboardButton;

  @NonNull
  public final FrameLayout emptyView;

  /**
   * Binding of an included layout, whose views are reached through its own fields; the concrete
   * subclass passes null here when the included view is absent.
   */
  @NonNull
  public final CommonDataFetchErrorLayoutBinding errorLayout;

  @NonNull
  public final ImageView hasPasskeyIndication;

  @NonNull
  public final ImageView isSharedIndication;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout secretCard;

  @NonNull
  public final ConstraintLayout secretCardContainer;

  @NonNull
  public final ImageView secretIconPlaceholder;

  @NonNull
  public final FrameLayout secretImageContainer;

  @NonNull
  public final SecretIconView secretImageView;

  @NonNull
  public final CircularImageView secretLockImageView;

  @NonNull
  public final ConstraintLayout secretNameIsSharedParent;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View secretNamePlaceholder;

  @NonNull
  public final TextView secretNameTextView;

  @NonNull
  public final TextView secretSubtitle;

  @NonNull
  public final CircularImageView selectionIndicator;

  @NonNull
  public final CommonListItemSeparatorBinding separator;

  @NonNull
  public final LinearLayout subtitleContainer;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track, and the subclass
   * passes 0. Each view argument is stored as given, with no null check.
   */
  protected SecretListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView copyToClipboardButton, FrameLayout emptyView,
      CommonDataFetchErrorLayoutBinding errorLayout, ImageView hasPasskeyIndication,
      ImageView isSharedIndication, ProgressBar progressBar, ConstraintLayout secretCard,
      ConstraintLayout secretCardContainer, ImageView secretIconPlaceholder,
      FrameLayout secretImageContainer, SecretIconView secretImageView,
      CircularImageView secretLockImageView, ConstraintLayout secretNameIsSharedParent,
      View secretNamePlaceholder, TextView secretNameTextView, TextView secretSubtitle,
      CircularImageView selectionIndicator, CommonListItemSeparatorBinding separator,
      LinearLayout subtitleContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copyToClipboardButton = copyToClipboardButton;
    this.emptyView = emptyView;
    this.errorLayout = errorLayout;
    this.hasPasskeyIndication = hasPasskeyIndication;
    this.isSharedIndication = isSharedIndication;
    this.progressBar = progressBar;
    this.secretCard = secretCard;
    this.secretCardContainer = secretCardContainer;
    this.secretIconPlaceholder = secretIconPlaceholder;
    this.secretImageContainer = secretImageContainer;
    this.secretImageView = secretImageView;
    this.secretLockImageView = secretLockImageView;
    this.secretNameIsSharedParent = secretNameIsSharedParent;
    this.secretNamePlaceholder = secretNamePlaceholder;
    this.secretNameTextView = secretNameTextView;
    this.secretSubtitle = secretSubtitle;
    this.selectionIndicator = selectionIndicator;
    this.separator = separator;
    this.subtitleContainer = subtitleContainer;
  }

  /**
   * Uses the app-wide default binding component from DataBindingUtil, which is null unless one has
   * been set.
   */
  @NonNull
  public static SecretListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SecretListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.secret_list_item into root, attaching it only when
    // attachToRoot is true. It returns the binding that the data-binding mapper creates for that
    // layout, and the explicit type argument fixes the return type.
    return ViewDataBinding.<SecretListItemBinding>inflateInternal(inflater, R.layout.secret_list_item, root, attachToRoot, component);
  }
}
