/*
 * Abstract data-binding base for a bottom sheet containing a reason text field. It exposes the
 * field, its title layout, an error view, a length counter and an included toolbar binding, plus
 * four bindable variables. The setters are abstract so the implementation can mark dirty flags and
 * request a rebind. The getters simply return the stored field. All four variables are nullable
 * and boxed, and none is set by the constructor, so each getter returns null until its setter has
 * been called.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.sdk.vault.ui.AccessRequestViewModel;

public abstract class BottomsheetApproverReasonFieldBinding extends ViewDataBinding {
  @NonNull
  public final TextView reasonErrorView;

  @NonNull
  public final TextInputEditText reasonField;

  @NonNull
  public final TextView reasonLengthCounter;

  @NonNull
  public final TextInputLayout reasonTitle;

  /**
   * Binding for the included toolbar layout. The implementation drives its title, action-button
   * visibility and enabled state from this binding's variables.
   */
  @NonNull
  public final BottomsheetCommonToolbarBinding reasonToolbar;

  @Bindable
  protected String mBottomSheetTitle;

  /**
   * Forwarded by the implementation to the toolbar's setIsEnableActionButton.
   */
  @Bindable
  protected Boolean mIsEnableActionButton;

  /**
   * Supplies the reason LiveData that the reason field is bound to in both directions.
   */
  @Bindable
  protected AccessRequestViewModel mViewModel;

  /**
   * Decides whether the toolbar shows its action button; the implementation passes it to the
   * toolbar's setShowActionButton.
   */
  @Bindable
  protected Boolean mDoneButton;

  protected BottomsheetApproverReasonFieldBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView reasonErrorView, TextInputEditText reasonField,
      TextView reasonLengthCounter, TextInputLayout reasonTitle,
      BottomsheetCommonToolbarBinding reasonToolbar) {
    // _localFieldCount is the number of observable slots the subclass tracks; the implementation
    // passes 2.
    super(_bindingComponent, _root, _localFieldCount);
    this.reasonErrorView = reasonErrorView;
    this.reasonField = reasonField;
    this.reasonLengthCounter = reasonLengthCounter;
    this.reasonTitle = reasonTitle;
    this.reasonToolbar = reasonToolbar;
  }

  public abstract void setBottomSheetTitle(@Nullable String bottomSheetTitle);

  @Nullable
  public String getBottomSheetTitle() {
    return mBottomSheetTitle;
  }

  public abstract void setIsEnableActionButton(@Nullable Boolean isEnableActionButton);

  @Nullable
  public Boolean getIsEnableActionButton() {
    return mIsEnableActionButton;
  }

  public abstract void setViewModel(@Nullable AccessRequestViewModel viewModel);

  @Nullable
  public AccessRequestViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setDoneButton(@Nullable Boolean doneButton);

  @Nullable
  public Boolean getDoneButton() {
    return mDoneButton;
  }
}
