/*
 * Binds the send-feedback layout's three variables to its views and routes the remove-attachment
 * click to the current handler. Each setter stores its value, marks one dirty bit and requests a
 * rebind. executeBindings later takes and clears all bits at once and updates only the views whose
 * bits are set. Bit 0x1 is the image flag, 0x2 the email, 0x4 the click handler and 0x8 the full
 * rebind set by invalidateAll. The click listener is created once and attached on a full rebind,
 * while the handler it calls is read at click time.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.vault.R;
import com.zoho.vault.generated.callback.OnClickListener;
import com.zoho.vault.ui.settings.clickhandlers.SendFeedbackClickHandler;

public class FragmentSendFeedbackBindingImpl extends FragmentSendFeedbackBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The table lists only views that no expression drives, in slots 4 to 9. Slots 1 to 3 hold the
    // driven views, which mapBindings fills without this table.
    sViewsWithIds.put(R.id.tvFromHeader, 4);
    sViewsWithIds.put(R.id.etSendFeedbackContainer, 5);
    sViewsWithIds.put(R.id.tvSendFeedback, 6);
    sViewsWithIds.put(R.id.attachedImage, 7);
    sViewsWithIds.put(R.id.attachedImageName, 8);
    sViewsWithIds.put(R.id.attachedImageSize, 9);
  }
  @NonNull
  private final ConstraintLayout mboundView0;
  @Nullable
  private final View.OnClickListener mCallback11;

  public FragmentSendFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private FragmentSendFeedbackBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Example: tvUserEmail, the last view parameter, comes from slot 1, and attachedImage, the
    // first, comes from slot 7 as the table registers it.
    super(bindingComponent, root, 0
        , (ImageView) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (MaterialCardView) bindings[2]
        , (TextInputLayout) bindings[5]
        , (ImageButton) bindings[3]
        , (TextView) bindings[4]
        , (TextInputEditText) bindings[6]
        , (TextView) bindings[1]
        );
    // Tags on the three driven views and the root are cleared once mapping is done.
    this.cardView.setTag(null);
    this.imageButton.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvUserEmail.setTag(null);
    setRootTag(root);
    // The listener passes source id 1 back to _internalCallbackOnClick. It is created before
    // invalidateAll, so it already exists when the first rebind attaches it.
    mCallback11 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the one bit no setter touches, and every mask in executeBindings includes it, so
        // all three view updates run on a full rebind.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Variable ids map to setters: 18 to the image flag, 37 to the email and 8 to the click
    // handler. Any other id returns false and changes nothing. A value of the wrong type throws
    // ClassCastException at the cast.
    if (18 == variableId) {
      setIsImageAdded((Boolean) variable);
    }
    else if (37 == variableId) {
      setUserEmail((String) variable);
    }
    else if (8 == variableId) {
      setClickHandler((SendFeedbackClickHandler) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setIsImageAdded(@Nullable Boolean IsImageAdded) {
    // The field is written before the bit is set, so the rebind that follows reads the new value.
    this.mIsImageAdded = IsImageAdded;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies callbacks on this binding under the same id that setVariable uses for this
    // variable.
    notifyPropertyChanged(18);
    super.requestRebind();
  }
  @Override
  public void setUserEmail(@Nullable String UserEmail) {
    this.mUserEmail = UserEmail;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(37);
    super.requestRebind();
  }
  @Override
  public void setClickHandler(@Nullable SendFeedbackClickHandler ClickHandler) {
    this.mClickHandler = ClickHandler;
    synchronized(this) {
      // Bit 0x4 is not tested in executeBindings, so a new handler changes no view. The click path
      // reads it straight from the field.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed (the local field count is 0), so a field change never marks the binding
    // dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setter that runs during this pass marks its
      // bit for the next pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Boolean isImageAdded = mIsImageAdded;
    String userEmail = mUserEmail;
    int attachedImageVisible = 0;

    if ((dirtyFlags & 0x9L) != 0) {
        // safeUnbox turns a null flag into false, so an unset flag hides the card. Example: after
        // only setIsImageAdded(true), dirtyFlags is 0x1, 0x1 & 0x9 is nonzero, and the card
        // becomes VISIBLE.
        attachedImageVisible = ((ViewDataBinding.safeUnbox(isImageAdded)) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x9L) != 0) {
        this.cardView.setVisibility(attachedImageVisible);
    }
    if ((dirtyFlags & 0x8L) != 0) {
        // This runs only on a full rebind, since the listener never changes after construction.
        this.imageButton.setOnClickListener(mCallback11);
    }
    // Example: after only setUserEmail, dirtyFlags is 0x2. Then 0x2 & 0x9 is 0 and 0x2 & 0xa is 2,
    // so only the email text is updated.
    if ((dirtyFlags & 0xaL) != 0) {
        TextViewBindingAdapter.setText(this.tvUserEmail, userEmail);
    }
  }

  // The only click callback is the attachment's remove button.
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // sourceId is not checked because there is a single callback. A click while no handler is set
    // does nothing.
    SendFeedbackClickHandler clickHandler = mClickHandler;
    if (clickHandler != null) {
      clickHandler.removeAttachment();
    }
  }
  /**
   * Starts with every bit set; the constructor's call to invalidateAll narrows it to 0x8.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
