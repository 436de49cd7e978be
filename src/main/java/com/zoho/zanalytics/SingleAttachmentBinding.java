/*
 * Abstract data-binding base for one attachment row. It holds non-null references to the row's
 * name, detail, thumbnail, root and remove views, plus the bound Attachment. A concrete subclass
 * supplies setAttachment and moves the attachment's values into the views.
 */
package com.zoho.zanalytics;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SingleAttachmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final TextView nameView;
  @NonNull
  public final TextView detailView;
  @NonNull
  public final ImageView attachmentView;
  @NonNull
  public final RelativeLayout rootLayout;
  @NonNull
  public final ImageView removeAttachmentView;
  /**
   * Bound variable that the subclass reads when it executes bindings; null is allowed and leaves
   * the text fields empty.
   */
  protected Attachment mAttachment;
  /**
   * _localFieldCount tells the ViewDataBinding base how many observable fields the subclass
   * tracks.
   */
  protected SingleAttachmentBinding(final Object _bindingComponent, @NonNull final View _root,
      final int _localFieldCount, @NonNull final TextView nameView,
      @NonNull final TextView detailView, @NonNull final ImageView attachmentView,
      @NonNull final RelativeLayout rootLayout, @NonNull final ImageView removeAttachmentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
    this.detailView = detailView;
    this.attachmentView = attachmentView;
    this.rootLayout = rootLayout;
    this.removeAttachmentView = removeAttachmentView;
  }
  public abstract void setAttachment(@Nullable Attachment attachment);
}
