package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.vault.R;

public abstract class BottomsheetListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView list;

  @Bindable
  protected String mBottomsheetTitle;

  @Bindable
  protected Boolean mShowBottomsheetTitle;

  protected BottomsheetListLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
  }

  public abstract void setBottomsheetTitle(@Nullable String bottomsheetTitle);

  @Nullable
  public String getBottomsheetTitle() {
    return mBottomsheetTitle;
  }

  public abstract void setShowBottomsheetTitle(@Nullable Boolean showBottomsheetTitle);

  @Nullable
  public Boolean getShowBottomsheetTitle() {
    return mShowBottomsheetTitle;
  }

  @NonNull
  public static BottomsheetListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomsheetListLayoutBinding>inflateInternal(inflater, R.layout.bottomsheet_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BottomsheetListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomsheetListLayoutBinding>inflateInternal(inflater, R.layout.bottomsheet_list_layout, null, false, component);
  }

  public static BottomsheetListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomsheetListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomsheetListLayoutBinding)bind(component, view, R.layout.bottomsheet_list_layout);
  }
}
