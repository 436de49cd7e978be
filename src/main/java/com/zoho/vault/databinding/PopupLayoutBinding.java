/*
 * Abstract data binding for a popup that exposes an arrow view, a content container and the outer
 * layout, with no bindable variables. Both inflate overloads end in the data binding library's
 * internal inflation of the popup layout with no parent and no attachment, returning the concrete
 * binding.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public abstract class PopupLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View arrow;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ConstraintLayout popUpLayout;

  protected PopupLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View arrow, LinearLayout container, ConstraintLayout popUpLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.container = container;
    this.popUpLayout = popUpLayout;
  }

  @NonNull
  public static PopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the library's default binding component, so callers only need an inflater.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, nothing is attached here, and the caller decides
    // where the returned root goes.
    return ViewDataBinding.<PopupLayoutBinding>inflateInternal(inflater, R.layout.popup_layout, null, false, component);
  }
}
