/*
 * Abstract data-binding holder for the dialog_secure_value layout, exposing its ScrollView and
 * TextView, with static inflate helpers that return the bound holder.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public abstract class DialogSecureValueBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView secureValueScroller;

  @NonNull
  public final TextView secureValueTextView;

  protected DialogSecureValueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView secureValueScroller, TextView secureValueTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.secureValueScroller = secureValueScroller;
    this.secureValueTextView = secureValueTextView;
  }

  /**
   * Uses the default binding component from DataBindingUtil and delegates to the four-argument
   * overload.
   */
  @NonNull
  public static DialogSecureValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates dialog_secure_value through ViewDataBinding, attaching it to root only when
   * attachToRoot is true, and returns the binding for that layout; component may be null.
   */
  @NonNull
  @Deprecated
  public static DialogSecureValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSecureValueBinding>inflateInternal(inflater, R.layout.dialog_secure_value, root, attachToRoot, component);
  }
}
