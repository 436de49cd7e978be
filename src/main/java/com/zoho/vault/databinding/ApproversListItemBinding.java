package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.Guideline;
import com.google.android.material.card.MaterialCardView;
import com.zoho.vault.views.AvatarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

/**
 * Binding for approvers_list_item, one approver of an access request: avatar, name, email, comment
 * and approval status inside a card.
 */
public abstract class ApproversListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView approvalStatus;

  @NonNull
  public final AvatarView approverAvatar;

  @NonNull
  public final Guideline approverBottomSpacer;

  @NonNull
  public final MaterialCardView approverCard;

  @NonNull
  public final TextView approverComment;

  @NonNull
  public final TextView approverEmail;

  @NonNull
  public final Guideline approverEndSpacer;

  @NonNull
  public final TextView approverName;

  @NonNull
  public final Guideline approverStartSpacer;

  @NonNull
  public final Guideline approverTopSpacer;

  protected ApproversListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView approvalStatus, AvatarView approverAvatar, Guideline approverBottomSpacer, MaterialCardView approverCard, TextView approverComment, TextView approverEmail, Guideline approverEndSpacer, TextView approverName, Guideline approverStartSpacer, Guideline approverTopSpacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.approvalStatus = approvalStatus;
    this.approverAvatar = approverAvatar;
    this.approverBottomSpacer = approverBottomSpacer;
    this.approverCard = approverCard;
    this.approverComment = approverComment;
    this.approverEmail = approverEmail;
    this.approverEndSpacer = approverEndSpacer;
    this.approverName = approverName;
    this.approverStartSpacer = approverStartSpacer;
    this.approverTopSpacer = approverTopSpacer;
  }

  @NonNull
  public static ApproversListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ApproversListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ApproversListItemBinding>inflateInternal(inflater, R.layout.approvers_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ApproversListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ApproversListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ApproversListItemBinding>inflateInternal(inflater, R.layout.approvers_list_item, null, false, component);
  }

  public static ApproversListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ApproversListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ApproversListItemBinding)bind(component, view, R.layout.approvers_list_item);
  }
}
