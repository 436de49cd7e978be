/*
 * Declares the binding contract for the send-feedback layout: nine view references plus three
 * bindable variables, which are an image-added flag, the user's email and a click handler. The
 * views are final and fixed at construction. The variables live in protected fields that
 * subclasses fill through the abstract setters. Each getter returns its field, which is null until
 * a value has been stored.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.vault.ui.settings.clickhandlers.SendFeedbackClickHandler;

public abstract class FragmentSendFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final ImageView attachedImage;

  @NonNull
  public final TextView attachedImageName;

  @NonNull
  public final TextView attachedImageSize;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextInputLayout etSendFeedbackContainer;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final TextView tvFromHeader;

  @NonNull
  public final TextInputEditText tvSendFeedback;

  @NonNull
  public final TextView tvUserEmail;

  /**
   * Boxed, so it stays null until a value is set.
   */
  protected Boolean mIsImageAdded;

  protected String mUserEmail;

  protected SendFeedbackClickHandler mClickHandler;

  /**
   * A subclass must pass the views in exactly this parameter order, because the order, not the
   * view ids, decides which field gets which view.
   */
  protected FragmentSendFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView attachedImage, TextView attachedImageName, TextView attachedImageSize,
      MaterialCardView cardView, TextInputLayout etSendFeedbackContainer, ImageButton imageButton,
      TextView tvFromHeader, TextInputEditText tvSendFeedback, TextView tvUserEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachedImage = attachedImage;
    this.attachedImageName = attachedImageName;
    this.attachedImageSize = attachedImageSize;
    this.cardView = cardView;
    this.etSendFeedbackContainer = etSendFeedbackContainer;
    this.imageButton = imageButton;
    this.tvFromHeader = tvFromHeader;
    this.tvSendFeedback = tvSendFeedback;
    this.tvUserEmail = tvUserEmail;
  }

  public abstract void setIsImageAdded(@Nullable Boolean isImageAdded);

  @Nullable
  public Boolean getIsImageAdded() {
    return mIsImageAdded;
  }

  public abstract void setUserEmail(@Nullable String userEmail);

  @Nullable
  public String getUserEmail() {
    return mUserEmail;
  }

  /**
   * Only the handler reference is kept here; subclasses decide when its methods are called.
   */
  public abstract void setClickHandler(@Nullable SendFeedbackClickHandler clickHandler);

  @Nullable
  public SendFeedbackClickHandler getClickHandler() {
    return mClickHandler;
  }
}
