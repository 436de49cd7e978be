/*
 * Declares the data-binding base for the make access request screen: the views the layout exposes
 * as fields and the bindable view model slot. A subclass supplies the constructor arguments and
 * implements setViewModel, which is expected to fill mViewModel; getViewModel reads that field
 * back.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.vault.ui.access_control.MakeRequestViewModel;

public abstract class ActivityMakeAccessRequestBinding extends ViewDataBinding {
  @NonNull
  public final RadioGroup accessRequestScheduleChooser;

  @NonNull
  public final Guideline bottomSpacer;

  @NonNull
  public final Group dateTime;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final Guideline endSpacer;

  /**
   * Binding for the included toolbar layout, passed in already built by the subclass.
   */
  @NonNull
  public final CommonActionBarBinding includeToolbar;

  @NonNull
  public final TextView reasonErrorView;

  @NonNull
  public final TextView reasonLengthCounter;

  @NonNull
  public final TextInputEditText reasonView;

  @NonNull
  public final TextInputLayout reasonViewContainer;

  @NonNull
  public final AppCompatRadioButton requestLaterButton;

  @NonNull
  public final AppCompatRadioButton requestNowButton;

  @NonNull
  public final Guideline startSpacer;

  @NonNull
  public final TextView timeErrorView;

  @NonNull
  public final TextView timeView;

  /**
   * Holds the current view model; it stays null until setViewModel is called, and null is
   * accepted.
   */
  @Bindable
  protected MakeRequestViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass registers; each
   * view argument is stored in the field of the same name.
   */
  protected ActivityMakeAccessRequestBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioGroup accessRequestScheduleChooser, Guideline bottomSpacer,
      Group dateTime, TextView dateView, Guideline endSpacer,
      CommonActionBarBinding includeToolbar, TextView reasonErrorView,
      TextView reasonLengthCounter, TextInputEditText reasonView,
      TextInputLayout reasonViewContainer, AppCompatRadioButton requestLaterButton,
      AppCompatRadioButton requestNowButton, Guideline startSpacer, TextView timeErrorView,
      TextView timeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accessRequestScheduleChooser = accessRequestScheduleChooser;
    this.bottomSpacer = bottomSpacer;
    this.dateTime = dateTime;
    this.dateView = dateView;
    this.endSpacer = endSpacer;
    this.includeToolbar = includeToolbar;
    this.reasonErrorView = reasonErrorView;
    this.reasonLengthCounter = reasonLengthCounter;
    this.reasonView = reasonView;
    this.reasonViewContainer = reasonViewContainer;
    this.requestLaterButton = requestLaterButton;
    this.requestNowButton = requestNowButton;
    this.startSpacer = startSpacer;
    this.timeErrorView = timeErrorView;
    this.timeView = timeView;
  }

  /**
   * Implemented by the subclass, which stores the model and marks the bindings dirty so the views
   * refresh on the next pass.
   */
  public abstract void setViewModel(@Nullable MakeRequestViewModel viewModel);

  @Nullable
  public MakeRequestViewModel getViewModel() {
    return mViewModel;
  }
}
