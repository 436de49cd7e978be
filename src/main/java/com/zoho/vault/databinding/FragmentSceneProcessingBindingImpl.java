/*
 * Binds the scene-processing layout, which has no variables, so its work is to locate the views
 * once and keep a dirty flag for the library's rebind cycle. The public constructor maps the root
 * into an array using the static id-to-slot table, and the private constructor casts each slot
 * into the base fields. The included toolbar is the exception: its slot is wrapped in its own
 * binding. After construction one dirty bit is set and a rebind is requested, and executeBindings
 * only clears it.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.zoho.vault.R;

public class FragmentSceneProcessingBindingImpl extends FragmentSceneProcessingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots start at 1 because mapBindings reserves slot 0 for the root. The included toolbar's
    // root gets slot 1 like any other view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbarLayout, 1);
    sViewsWithIds.put(R.id.imageCropViewContainer, 2);
    sViewsWithIds.put(R.id.filterStripOutsideArea, 3);
    sViewsWithIds.put(R.id.filterStrip, 4);
    sViewsWithIds.put(R.id.originalPreview, 5);
    sViewsWithIds.put(R.id.greyPreview, 6);
    sViewsWithIds.put(R.id.bwPreview, 7);
    sViewsWithIds.put(R.id.originalPreviewTitle, 8);
    sViewsWithIds.put(R.id.bwPreviewTitle, 9);
    sViewsWithIds.put(R.id.greyPreviewTitle, 10);
    sViewsWithIds.put(R.id.bottomToolBar, 11);
    sViewsWithIds.put(R.id.resetButton, 12);
    sViewsWithIds.put(R.id.rotateButton, 13);
    sViewsWithIds.put(R.id.filtersButton, 14);
  }
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentSceneProcessingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 15 is the array size: the root in slot 0 plus the fourteen table entries in slots 1 to 14.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FragmentSceneProcessingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each argument takes its slot from the table. For example, bottomToolBar is registered under
    // 11, so bindings[11] becomes the first view argument. Slot 1 is not passed as a raw view: it
    // is wrapped by CommonToolbarWithEditTextBinding.bind, and an empty slot yields null.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[11]
        , (ImageView) bindings[7]
        , (TextView) bindings[9]
        , (ConstraintLayout) bindings[4]
        , (FrameLayout) bindings[3]
        , (ImageView) bindings[14]
        , (ImageView) bindings[6]
        , (TextView) bindings[10]
        , (FrameLayout) bindings[2]
        , (ImageView) bindings[5]
        , (TextView) bindings[8]
        , (MaterialButton) bindings[12]
        , (ImageView) bindings[13]
        , (bindings[1] != null) ? CommonToolbarWithEditTextBinding.bind((View) bindings[1]) : null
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
    // Nothing is observed (the local field count is 0), so a field change never marks the binding
    // dirty.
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
