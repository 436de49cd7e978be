/*
 * Binds the scene-capturing layout, which has no variables, so its work is to locate the views
 * once and keep a dirty flag for the library's rebind cycle. The public constructor maps the root
 * into an array of views using the static id-to-slot table. The private constructor then casts
 * each slot into the base class's fields. After construction one dirty bit is set and a rebind is
 * requested, and executeBindings only clears it.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class FragmentSceneCapturingBindingImpl extends FragmentSceneCapturingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot numbers are indices into the array that mapBindings fills, and slot 0 is reserved for
    // the root, so this table starts at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cameraViewContainer, 1);
    sViewsWithIds.put(R.id.flashButtonContainer, 2);
    sViewsWithIds.put(R.id.flashButton, 3);
    sViewsWithIds.put(R.id.cameraSwitchButtonContainer, 4);
    sViewsWithIds.put(R.id.cameraSwitchButton, 5);
    sViewsWithIds.put(R.id.imagePreviewContainer, 6);
    sViewsWithIds.put(R.id.imageForPreview, 7);
    sViewsWithIds.put(R.id.captureButtonContainer, 8);
    sViewsWithIds.put(R.id.captureButton, 9);
    sViewsWithIds.put(R.id.progressBarContainer, 10);
    sViewsWithIds.put(R.id.captureProgress, 11);
  }
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentSceneCapturingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 12 is the array size: the root in slot 0 plus the eleven ids in slots 1 to 11.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private FragmentSceneCapturingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each argument takes its slot from the table. For example, cameraSwitchButton is registered
    // under 5, so bindings[5] is cast to ImageView and fills the first view parameter. The local
    // field count is 0 because nothing is observed.
    super(bindingComponent, root, 0
        , (ImageView) bindings[5]
        , (FrameLayout) bindings[4]
        , (FrameLayout) bindings[1]
        , (ImageButton) bindings[9]
        , (FrameLayout) bindings[8]
        , (ProgressBar) bindings[11]
        , (ImageView) bindings[3]
        , (FrameLayout) bindings[2]
        , (ImageView) bindings[7]
        , (FrameLayout) bindings[6]
        , (FrameLayout) bindings[10]
        );
    // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root view so it can later be looked up from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial all-ones value with the single bit that stands for a full rebind.
        mDirtyFlags = 0x1L;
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
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable objects are registered, so a field change never marks the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    // The layout has no bound variables, so only the dirty state is cleared.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
