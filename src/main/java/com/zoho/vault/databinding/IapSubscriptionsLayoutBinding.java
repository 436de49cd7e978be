/*
 * Declares the typed views of a subscription screen plus an IAPViewModel variable. The views are
 * two plan buttons, a plan title, a progress bar, a features list and the buttons' container. A
 * concrete subclass assigns them and implements setIapViewModel. Both inflate overloads end in
 * inflateInternal with the same layout resource.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.zoho.vault.R;
import com.zoho.vault.iap.IAPViewModel;

public abstract class IapSubscriptionsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final RecyclerView featuresRecyclerView;

  @NonNull
  public final MaterialButton monthlySubBtn;

  @NonNull
  public final AppCompatTextView planTitle;

  @NonNull
  public final ProgressBar subProgressBar;

  @NonNull
  public final MaterialButton yearlySubBtn;

  /**
   * Set through the subclass's setIapViewModel; getIapViewModel returns null until then.
   */
  protected IAPViewModel mIapViewModel;

  protected IapSubscriptionsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout buttonsLayout, RecyclerView featuresRecyclerView,
      MaterialButton monthlySubBtn, AppCompatTextView planTitle, ProgressBar subProgressBar,
      MaterialButton yearlySubBtn) {
    // _localFieldCount tells the base class how many observable local fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsLayout = buttonsLayout;
    this.featuresRecyclerView = featuresRecyclerView;
    this.monthlySubBtn = monthlySubBtn;
    this.planTitle = planTitle;
    this.subProgressBar = subProgressBar;
    this.yearlySubBtn = yearlySubBtn;
  }

  public abstract void setIapViewModel(@Nullable IAPViewModel iapViewModel);

  @Nullable
  public IAPViewModel getIapViewModel() {
    return mIapViewModel;
  }

  @NonNull
  public static IapSubscriptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component registered with DataBindingUtil, null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IapSubscriptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and casts the resulting binding to this type.
    return ViewDataBinding.<IapSubscriptionsLayoutBinding>inflateInternal(inflater, R.layout.iap_subscriptions_layout, root, attachToRoot, component);
  }
}
