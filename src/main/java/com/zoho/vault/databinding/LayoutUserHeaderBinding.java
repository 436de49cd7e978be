/*
 * Abstract data binding for a user header that exposes its dropdown button, feature indicator,
 * avatar and two text views. It also holds three bindable values: email, avatar drawable and name.
 * Getters return the stored fields, while the abstract setters leave it to a subclass to store
 * each value and schedule the matching view to refresh.
 */
package com.zoho.vault.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.views.CircularImageView;

public abstract class LayoutUserHeaderBinding extends ViewDataBinding {
  /**
   * This button and the indicator below are exposed only as views; no bindable value drives them,
   * so callers configure them directly.
   */
  @NonNull
  public final ImageButton dropdownButton;

  @NonNull
  public final ImageView multiAccountNewFeatureIndication;

  @NonNull
  public final CircularImageView userAvatar;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userName;

  @Bindable
  protected String mHeaderUserEmail;

  /**
   * Held as a ready Drawable, so the image must be loaded before it is bound.
   */
  @Bindable
  protected Drawable mHeaderUserAvatar;

  @Bindable
  protected String mHeaderUserName;

  protected LayoutUserHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton dropdownButton, ImageView multiAccountNewFeatureIndication,
      CircularImageView userAvatar, TextView userEmail, TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dropdownButton = dropdownButton;
    this.multiAccountNewFeatureIndication = multiAccountNewFeatureIndication;
    this.userAvatar = userAvatar;
    this.userEmail = userEmail;
    this.userName = userName;
  }

  public abstract void setHeaderUserEmail(@Nullable String HeaderUserEmail);

  @Nullable
  public String getHeaderUserEmail() {
    return mHeaderUserEmail;
  }

  public abstract void setHeaderUserAvatar(@Nullable Drawable HeaderUserAvatar);

  @Nullable
  public Drawable getHeaderUserAvatar() {
    return mHeaderUserAvatar;
  }

  /**
   * Name and email are separate values, so each text view refreshes only when its own value
   * changes.
   */
  public abstract void setHeaderUserName(@Nullable String HeaderUserName);

  @Nullable
  public String getHeaderUserName() {
    return mHeaderUserName;
  }
}
