/*
 * Abstract data-binding base for a shared bottom sheet toolbar with a navigation icon, a title and
 * a positive button. It adds seven nullable bindable variables covering the title text, button
 * label, visibility and enabled state. The setters are abstract so the implementation can mark
 * flags and rebind. The getters return the last stored value, which is null before any set. A
 * parent binding such as the reason-field sheet sets these from its own variables and from
 * constants in its executeBindings.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class BottomsheetCommonToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bottomSheetNavButton;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final MaterialButton positiveButton;

  /**
   * Set by the reason-field sheet from its own bottomSheetTitle.
   */
  @Bindable
  protected String mBottomsheetTitle;

  /**
   * The reason-field sheet fills this from its doneButton variable.
   */
  @Bindable
  protected Boolean mShowActionButton;

  /**
   * The reason-field sheet always passes false here.
   */
  @Bindable
  protected Boolean mShowNavButton;

  /**
   * The reason-field sheet sets this from the common_done string resource on each full rebind.
   */
  @Bindable
  protected String mButtonText;

  @Bindable
  protected Boolean mCenterTitle;

  /**
   * Forwarded unchanged from the reason-field sheet's isEnableActionButton.
   */
  @Bindable
  protected Boolean mIsEnableActionButton;

  @Bindable
  protected Boolean mShowView;

  protected BottomsheetCommonToolbarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bottomSheetNavButton, TextView bottomSheetTitle,
      MaterialButton positiveButton) {
    // _localFieldCount is the number of observable slots the implementation tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetNavButton = bottomSheetNavButton;
    this.bottomSheetTitle = bottomSheetTitle;
    this.positiveButton = positiveButton;
  }

  public abstract void setBottomsheetTitle(@Nullable String bottomsheetTitle);

  @Nullable
  public String getBottomsheetTitle() {
    return mBottomsheetTitle;
  }

  public abstract void setShowActionButton(@Nullable Boolean showActionButton);

  @Nullable
  public Boolean getShowActionButton() {
    return mShowActionButton;
  }

  public abstract void setShowNavButton(@Nullable Boolean showNavButton);

  @Nullable
  public Boolean getShowNavButton() {
    return mShowNavButton;
  }

  public abstract void setButtonText(@Nullable String buttonText);

  @Nullable
  public String getButtonText() {
    return mButtonText;
  }

  public abstract void setCenterTitle(@Nullable Boolean centerTitle);

  @Nullable
  public Boolean getCenterTitle() {
    return mCenterTitle;
  }

  public abstract void setIsEnableActionButton(@Nullable Boolean isEnableActionButton);

  @Nullable
  public Boolean getIsEnableActionButton() {
    return mIsEnableActionButton;
  }

  public abstract void setShowView(@Nullable Boolean showView);

  @Nullable
  public Boolean getShowView() {
    return mShowView;
  }
}
