/*
 * Declares the binding for a key/value list row: titleView and valueView, plus bindable label and
 * textContent strings that the implementation writes into them. Setters are abstract. Getters
 * return the last stored value, which is null until a setter runs. Both inflate overloads end in
 * inflateInternal with layout common_key_value_list_item.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public abstract class CommonKeyValueListItemBinding extends ViewDataBinding {

  /**
   * Stored by setLabel and read by executeBindings as the title text.
   */
  @Bindable
  protected String mLabel;

  /**
   * Stored by setTextContent and read by executeBindings as the value text.
   */
  @Bindable
  protected String mTextContent;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView valueView;

  protected CommonKeyValueListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleView, TextView valueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.valueView = valueView;
  }

  /**
   * Implementations must store the value, mark it dirty and request a rebind.
   */
  public abstract void setLabel(@Nullable String label);

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  public abstract void setTextContent(@Nullable String textContent);

  @Nullable
  public String getTextContent() {
    return mTextContent;
  }

  @NonNull
  public static CommonKeyValueListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * Android Data Binding framework's LayoutInflaters, which support both the pre Android O
   * DataBindingComponent & Android O's DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CommonKeyValueListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater rules: with attachToRoot false, root only
    // supplies layout params.
    return ViewDataBinding.<CommonKeyValueListItemBinding>inflateInternal(inflater, R.layout.common_key_value_list_item, root, attachToRoot, component);
  }
}
