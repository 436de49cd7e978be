/*
 * Abstract data binding for a settings row, holding its icon and text views plus four bindable
 * values: the item to report, a click listener, an icon name and a setting name. Getters read the
 * stored fields directly. Setters are abstract, so a subclass both stores each value and schedules
 * the row's views to refresh.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.ui.common.OnItemClickListenerSettingsFragment;
import com.zoho.vault.ui.settings.SettingsItem;

public abstract class LayoutSettingsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView textView;

  /**
   * When the row is clicked, the subclass passes the current mItemClicked to this listener, or
   * does nothing if it is null.
   */
  @Bindable
  protected OnItemClickListenerSettingsFragment mClickListener;

  @Bindable
  protected SettingsItem mItemClicked;

  @Bindable
  protected String mSettingIcon;

  @Bindable
  protected String mSettingName;

  protected LayoutSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView3, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView3 = imageView3;
    this.textView = textView;
  }

  /**
   * Changes no view by itself; the value is kept so that a later click can hand it to the
   * listener.
   */
  public abstract void setItemClicked(@Nullable SettingsItem ItemClicked);

  @Nullable
  public SettingsItem getItemClicked() {
    return mItemClicked;
  }

  public abstract void setClickListener(
      @Nullable OnItemClickListenerSettingsFragment ClickListener);

  @Nullable
  public OnItemClickListenerSettingsFragment getClickListener() {
    return mClickListener;
  }

  public abstract void setSettingIcon(@Nullable String SettingIcon);

  @Nullable
  public String getSettingIcon() {
    return mSettingIcon;
  }

  /**
   * The name feeds the label text and also the icon tint and text colour.
   */
  public abstract void setSettingName(@Nullable String SettingName);

  @Nullable
  public String getSettingName() {
    return mSettingName;
  }
}
