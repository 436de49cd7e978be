/*
 * Abstract data-binding class for the sub list row, exposing a status button, an avatar, and
 * entity name and mail text views as fields set once in the constructor. Both inflate methods
 * reach the data-binding library with the sub_list layout. Because this class is abstract, the
 * object they return is a subclass instance.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;
import com.zoho.vault.views.AvatarView;

public abstract class SubListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView changeStatusButton;

  @NonNull
  public final AvatarView entityAvatarView;

  @NonNull
  public final TextView entityMailTextView;

  @NonNull
  public final TextView entityNameTextView;

  protected SubListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView changeStatusButton, AvatarView entityAvatarView, TextView entityMailTextView,
      TextView entityNameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeStatusButton = changeStatusButton;
    this.entityAvatarView = entityAvatarView;
    this.entityMailTextView = entityMailTextView;
    this.entityNameTextView = entityNameTextView;
  }

  @NonNull
  public static SubListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the library's default binding component, so this call gives the same result as
    // calling the four-argument overload with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SubListBinding>inflateInternal(inflater, R.layout.sub_list, root, attachToRoot, component);
  }
}
