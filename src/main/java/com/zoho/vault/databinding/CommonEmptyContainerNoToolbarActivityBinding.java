package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

/**
 * Abstract data binding for a layout that holds only a fragment container, inflated without a
 * parent.
 */
public abstract class CommonEmptyContainerNoToolbarActivityBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout fragmentContainer;

  protected CommonEmptyContainerNoToolbarActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public static CommonEmptyContainerNoToolbarActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses the app-wide default binding component, which may be null when none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * Android Data Binding framework's LayoutInflaters, which support both the pre Android O
   * DataBindingComponent & Android O's DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CommonEmptyContainerNoToolbarActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view itself.
    return ViewDataBinding.<CommonEmptyContainerNoToolbarActivityBinding>inflateInternal(inflater, R.layout.common_empty_container_no_toolbar_activity, null, false, component);
  }
}
