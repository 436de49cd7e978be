/*
 * Base binding for the fragment_iap layout, exposing its view pager. Both inflate overloads return
 * a binding built by ViewDataBinding.inflateInternal, and the first one uses the default binding
 * component.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.zoho.vault.R;

public abstract class FragmentIapBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager iapViewPager;

  protected FragmentIapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager iapViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iapViewPager = iapViewPager;
  }

  @NonNull
  public static FragmentIapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was set for the app.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding as this type, passing the
    // component on to the bindings that need it.
    return ViewDataBinding.<FragmentIapBinding>inflateInternal(inflater, R.layout.fragment_iap, root, attachToRoot, component);
  }
}
