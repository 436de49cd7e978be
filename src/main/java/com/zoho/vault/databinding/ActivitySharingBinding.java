package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

/**
 * Binding for activity_sharing: a flipper holding the personnel selection page and the permission
 * assigning page, with a progress bar shown while the sharing data loads.
 */
public abstract class ActivitySharingBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final ViewFlipper mainViewFlipper;

  @NonNull
  public final Sharing2PermissionChooseFragmentBinding permissionAssigningScreen;

  @NonNull
  public final Sharing1ListFragmentBinding personnelSelectionScreen;

  @NonNull
  public final ProgressBar progressBar;

  protected ActivitySharingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout container, ViewFlipper mainViewFlipper,
      Sharing2PermissionChooseFragmentBinding permissionAssigningScreen,
      Sharing1ListFragmentBinding personnelSelectionScreen, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.mainViewFlipper = mainViewFlipper;
    this.permissionAssigningScreen = permissionAssigningScreen;
    this.personnelSelectionScreen = personnelSelectionScreen;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ActivitySharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySharingBinding>inflateInternal(inflater, R.layout.activity_sharing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySharingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySharingBinding>inflateInternal(inflater, R.layout.activity_sharing, null, false, component);
  }

  public static ActivitySharingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySharingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySharingBinding)bind(component, view, R.layout.activity_sharing);
  }
}
