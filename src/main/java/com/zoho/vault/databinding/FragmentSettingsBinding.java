/*
 * Declares what the settings screen exposes to its owner: a user header binding, nine settings-row
 * bindings, the plan text view, the upgrade button and the plan icon, plus six bindable values
 * (upgrade flag, click listener, avatar, email, name, plan). The constructor passes root and local
 * field count to ViewDataBinding and then stores the views it is handed. The setters are abstract,
 * so a subclass must store each value and schedule the rebind. The getters return the stored
 * fields, which are null until the matching setter has run.
 */
package com.zoho.vault.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.zoho.vault.ui.common.OnItemClickListenerSettingsFragment;

public abstract class FragmentSettingsBinding extends ViewDataBinding {

  @NonNull
  public final LayoutUserHeaderBinding currentAccountWidget;

  @NonNull
  public final LayoutSettingsItemBinding includeAbout;

  @NonNull
  public final LayoutSettingsItemBinding includeAutofill;

  @NonNull
  public final LayoutSettingsItemBinding includeGeneral;

  @NonNull
  public final LayoutSettingsItemBinding includePasswordGenerator;

  @NonNull
  public final LayoutSettingsItemBinding includePrivacy;

  @NonNull
  public final LayoutSettingsItemBinding includeRateThisApp;

  @NonNull
  public final LayoutSettingsItemBinding includeSecurity;

  @NonNull
  public final LayoutSettingsItemBinding includeSendFeedback;

  @NonNull
  public final LayoutSettingsItemBinding includeSignout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final MaterialButton upgradeButton;

  @NonNull
  public final ImageView userPlanIcon;

  /**
   * Boxed so it can be null before setCanUpgrade runs; FragmentSettingsBindingImpl unboxes null as
   * false and hides the upgrade button.
   */
  @Bindable
  protected Boolean mCanUpgrade;

  @Bindable
  protected OnItemClickListenerSettingsFragment mItemClickListener;

  @Bindable
  protected Drawable mUserAvatar;

  @Bindable
  protected String mUserEmail;

  @Bindable
  protected String mUserName;

  @Bindable
  protected String mUserPlan;

  /**
   * _localFieldCount is the number of observed local fields the base class tracks;
   * FragmentSettingsBindingImpl passes 10, one per included binding. Views arrive already located
   * and cast by the caller.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutUserHeaderBinding currentAccountWidget, LayoutSettingsItemBinding includeAbout,
      LayoutSettingsItemBinding includeAutofill, LayoutSettingsItemBinding includeGeneral,
      LayoutSettingsItemBinding includePasswordGenerator,
      LayoutSettingsItemBinding includePrivacy, LayoutSettingsItemBinding includeRateThisApp,
      LayoutSettingsItemBinding includeSecurity, LayoutSettingsItemBinding includeSendFeedback,
      LayoutSettingsItemBinding includeSignout, TextView textView, MaterialButton upgradeButton,
      ImageView userPlanIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentAccountWidget = currentAccountWidget;
    this.includeAbout = includeAbout;
    this.includeAutofill = includeAutofill;
    this.includeGeneral = includeGeneral;
    this.includePasswordGenerator = includePasswordGenerator;
    this.includePrivacy = includePrivacy;
    this.includeRateThisApp = includeRateThisApp;
    this.includeSecurity = includeSecurity;
    this.includeSendFeedback = includeSendFeedback;
    this.includeSignout = includeSignout;
    this.textView = textView;
    this.upgradeButton = upgradeButton;
    this.userPlanIcon = userPlanIcon;
  }

  /**
   * Left abstract so the concrete binding both records the value and marks the matching part of
   * the layout for rebinding; in FragmentSettingsBindingImpl a getter called right after returns
   * the new value.
   */
  public abstract void setCanUpgrade(@Nullable Boolean canUpgrade);

  public abstract void setItemClickListener(
      @Nullable OnItemClickListenerSettingsFragment itemClickListener);

  public abstract void setUserAvatar(@Nullable Drawable userAvatar);

  public abstract void setUserEmail(@Nullable String userEmail);

  public abstract void setUserName(@Nullable String userName);

  public abstract void setUserPlan(@Nullable String userPlan);

  /**
   * Returns the last value given to setCanUpgrade, or null if none was set; reading it never
   * triggers binding.
   */
  @Nullable
  public Boolean getCanUpgrade() {
    return mCanUpgrade;
  }

  @Nullable
  public OnItemClickListenerSettingsFragment getItemClickListener() {
    return mItemClickListener;
  }

  @Nullable
  public Drawable getUserAvatar() {
    return mUserAvatar;
  }

  @Nullable
  public String getUserEmail() {
    return mUserEmail;
  }

  @Nullable
  public String getUserName() {
    return mUserName;
  }

  @Nullable
  public String getUserPlan() {
    return mUserPlan;
  }
}
