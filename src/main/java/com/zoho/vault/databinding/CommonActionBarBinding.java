/*
 * Declares public handles for the app bar's views and the factory methods that build or attach the
 * binding. The inflate overloads without a component fill in DataBindingUtil's default, and all of
 * them reach inflateInternal with common_action_bar, which selects the concrete subclass. bind
 * wraps a view that already holds this layout. No variables are declared, so callers work on the
 * views directly, for instance setting title text or showing the drop-down image.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.vault.R;

/**
 * Binding for common_action_bar, the app bar included by many screens: a toolbar holding a title
 * container with title, subtitle and a drop-down indicator.
 */
public abstract class CommonActionBarBinding extends ViewDataBinding {
  /**
   * Root of the layout; the subclass takes it from slot 0 and clears its tag.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarSubtitle;

  @NonNull
  public final ImageView toolbarSpinner;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final LinearLayout toolbarTitleContainer;

  /**
   * The subclass passes 0 for the local field count, since it observes nothing.
   */
  protected CommonActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, Toolbar toolbar, TextView toolbarSubtitle, ImageView toolbarSpinner,
      TextView toolbarTitle, LinearLayout toolbarTitleContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarSpinner = toolbarSpinner;
    this.toolbarTitle = toolbarTitle;
    this.toolbarTitleContainer = toolbarTitleContainer;
  }

  @NonNull
  public static CommonActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters and the new view is returned
    // unattached.
    return ViewDataBinding.<CommonActionBarBinding>inflateInternal(inflater, R.layout.common_action_bar, root, attachToRoot, component);
  }

  @NonNull
  public static CommonActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonActionBarBinding>inflateInternal(inflater, R.layout.common_action_bar, null, false, component);
  }

  /**
   * Used for a view inflated elsewhere, for example through an include in another layout.
   */
  public static CommonActionBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonActionBarBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommonActionBarBinding)bind(component, view, R.layout.common_action_bar);
  }
}
