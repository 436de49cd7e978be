/*
 * Describes a screen made of the shared app bar include and a frame that hosts a fragment, with
 * handles to both and the usual inflate and bind entry points. Each inflate overload fills in the
 * default component when none is given and passes common_empty_container_activity to
 * inflateInternal, which builds the concrete binding. bind attaches to an existing view of that
 * layout. No variables are declared, so there is nothing to set and callers use the views.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zoho.vault.R;

public abstract class CommonEmptyContainerActivityBinding extends ViewDataBinding {
  /**
   * Container into which callers place a fragment.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Nested binding of common_action_bar, giving access to its toolbar, title and spinner views.
   */
  @NonNull
  public final CommonActionBarBinding includedToolbar;

  protected CommonEmptyContainerActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout fragmentContainer, CommonActionBarBinding includedToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.includedToolbar = includedToolbar;
  }

  @NonNull
  public static CommonEmptyContainerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonEmptyContainerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommonEmptyContainerActivityBinding>inflateInternal(inflater, R.layout.common_empty_container_activity, root, attachToRoot, component);
  }

  @NonNull
  public static CommonEmptyContainerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonEmptyContainerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the view without a parent, so no parent layout parameters are applied.
    return ViewDataBinding.<CommonEmptyContainerActivityBinding>inflateInternal(inflater, R.layout.common_empty_container_activity, null, false, component);
  }

  public static CommonEmptyContainerActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonEmptyContainerActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CommonEmptyContainerActivityBinding)bind(component, view, R.layout.common_empty_container_activity);
  }
}
