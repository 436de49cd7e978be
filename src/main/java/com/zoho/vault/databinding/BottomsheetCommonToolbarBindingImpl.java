/*
 * Binds seven nullable variables of a bottom-sheet toolbar to its root layout, navigation image,
 * title text and action button. Each setter stores its value, sets one bit in mDirtyFlags under
 * the object lock and requests a rebind. executeBindings later takes and clears those bits in one
 * step and updates only the views whose bit is set. Bit 0x80 stands for every variable, so
 * invalidateAll, which the constructor calls, makes the first pass apply them all. Boolean flags
 * other than centerTitle are unboxed with null read as false, so an unset show flag hides its
 * view.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.zoho.vault.extension.KotlinExtensionKt;

public class BottomsheetCommonToolbarBindingImpl extends BottomsheetCommonToolbarBinding {

    /**
     * Both tables are null because this layout includes no other layouts and maps no extra ids, so
     * mapBindings fills its slots from the tagged views alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Slot 0 of the mapped array is the root view itself; its visibility is driven by showView, so
     * hiding the toolbar hides everything inside it.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    public BottomsheetCommonToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped: 0 is the root ConstraintLayout, 1 the navigation ImageView, 2 the
        // title TextView and 3 the positive MaterialButton. The casts in the private constructor
        // rely on this order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BottomsheetCommonToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (MaterialButton) bindings[3]
            );
        // The tags used to locate these views are cleared once the references are held.
        this.bottomSheetNavButton.setTag(null);
        this.bottomSheetTitle.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.positiveButton.setTag(null);
        // Stores this binding on the root view so the library can find the binding again from that
        // view.
        setRootTag(root);
        // Forces the first pass to apply every variable even though none has been set. With all
        // values null, the root, action button and nav button start GONE and the button starts
        // disabled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough because 0x80 alone selects every update in
                // executeBindings.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x80 and the all-ones starting value of the
            // field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a numeric variable id to its typed setter. A value of the wrong type throws
        // ClassCastException at the cast, and an unknown id changes nothing and returns false.
        boolean variableSet = true;
        if (33 == variableId) {
            setShowView((Boolean) variable);
        }
        else if (17 == variableId) {
            setIsEnableActionButton((Boolean) variable);
        }
        else if (4 == variableId) {
            setBottomsheetTitle((String) variable);
        }
        else if (29 == variableId) {
            setShowActionButton((Boolean) variable);
        }
        else if (31 == variableId) {
            setShowNavButton((Boolean) variable);
        }
        else if (5 == variableId) {
            setButtonText((String) variable);
        }
        else if (7 == variableId) {
            setCenterTitle((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same steps: store the value, set its own dirty bit (0x1 here,
     * doubling up to 0x40 for setCenterTitle), notify the same id that setVariable maps to it,
     * then request a rebind so the view work happens later in executeBindings.
     */
    @Override
    public void setShowView(@Nullable Boolean ShowView) {
        this.mShowView = ShowView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setIsEnableActionButton(@Nullable Boolean IsEnableActionButton) {
        this.mIsEnableActionButton = IsEnableActionButton;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setBottomsheetTitle(@Nullable String BottomsheetTitle) {
        this.mBottomsheetTitle = BottomsheetTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setShowActionButton(@Nullable Boolean ShowActionButton) {
        this.mShowActionButton = ShowActionButton;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setShowNavButton(@Nullable Boolean ShowNavButton) {
        this.mShowNavButton = ShowNavButton;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setButtonText(@Nullable String ButtonText) {
        this.mButtonText = ButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setCenterTitle(@Nullable Boolean CenterTitle) {
        this.mCenterTitle = CenterTitle;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked block means a setter that runs during this
        // pass sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so every view in this pass sees the same values.
        Boolean showView = mShowView;
        Boolean isEnableActionButton = mIsEnableActionButton;
        String bottomsheetTitle = mBottomsheetTitle;
        Boolean showActionButton = mShowActionButton;
        Boolean showNavButton = mShowNavButton;
        String buttonText = mButtonText;
        Boolean centerTitle = mCenterTitle;

        // These defaults are used only when their guard is false, and each view write below tests
        // the same mask that computed its value, so a default never reaches a view.
        int showViewViewVISIBLEViewGONE = 0;
        boolean showViewBoolean = false;
        boolean isEnableActionButtonBoolean = false;
        int showActionButtonViewVISIBLEViewGONE = 0;
        int showNavButtonViewVISIBLEViewGONE = 0;
        int showNavButton16Dp0Dp = 0;
        boolean showActionButtonBoolean = false;
        boolean showNavButtonBoolean = false;

        // Every mask is the variable's own bit OR 0x80, so a value is recomputed when it changed
        // or after a full invalidation.
        if ((dirtyFlags & 0x82L) != 0) {

                // read isEnableActionButton
                isEnableActionButtonBoolean = ViewDataBinding.safeUnbox(isEnableActionButton);
        }

        if ((dirtyFlags & 0x81L) != 0) {
            // read showView
            showViewBoolean = ViewDataBinding.safeUnbox(showView);
        if((dirtyFlags & 0x81L) != 0) {
            if(showViewBoolean) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
        }
            // read showView ? View.VISIBLE : View.GONE
            showViewViewVISIBLEViewGONE = ((showViewBoolean) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // read showActionButton
            showActionButtonBoolean = ViewDataBinding.safeUnbox(showActionButton);
        if((dirtyFlags & 0x88L) != 0) {
            if(showActionButtonBoolean) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
            // read showActionButton ? View.VISIBLE : View.GONE
            showActionButtonViewVISIBLEViewGONE = ((showActionButtonBoolean) ? (View.VISIBLE) : (View.GONE));
        }

        // Example: setShowNavButton(true) sets 0x10, and 0x10 & 0x90 is non-zero, giving VISIBLE
        // and 16; a null or false value gives GONE and 0.
        if ((dirtyFlags & 0x90L) != 0) {
            // read showNavButton
            showNavButtonBoolean = ViewDataBinding.safeUnbox(showNavButton);
        if((dirtyFlags & 0x90L) != 0) {
            if(showNavButtonBoolean) {
                    dirtyFlags |= 0x8800L;
            }
            else {
                    dirtyFlags |= 0x4400L;
            }
        }
            // read showNavButton ? View.VISIBLE : View.GONE
            showNavButtonViewVISIBLEViewGONE = ((showNavButtonBoolean) ? (View.VISIBLE) : (View.GONE));
            // read showNavButton ? 16 : 0
            showNavButton16Dp0Dp = ((showNavButtonBoolean) ? (16) : (0));
        }
        // View writes happen only after all values are computed.
        if ((dirtyFlags & 0x81L) != 0) {

            this.rootLayout.setVisibility(showViewViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            this.positiveButton.setVisibility(showActionButtonViewVISIBLEViewGONE);
        }
        // The title text is set when bit 0x4 or 0x80 is present.
        if ((dirtyFlags & 0x84L) != 0) {

            TextViewBindingAdapter.setText(this.bottomSheetTitle, bottomsheetTitle);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.bottomSheetNavButton.setVisibility(showNavButtonViewVISIBLEViewGONE);
            // The title's start margin is tied to the same flag as the nav button, 16 when it
            // shows and 0 when it is gone.
            KotlinExtensionKt.setMarginStart(this.bottomSheetTitle, showNavButton16Dp0Dp);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            TextViewBindingAdapter.setText(this.positiveButton, buttonText);
        }
        // centerTitle is passed still boxed, so a null value reaches setTitleCenter unchanged.
        if ((dirtyFlags & 0xc0L) != 0) {

            KotlinExtensionKt.setTitleCenter(this.bottomSheetTitle, centerTitle);
        }
        // Enabling is independent of visibility, so the button can be enabled while hidden.
        if ((dirtyFlags & 0x82L) != 0) {

            this.positiveButton.setEnabled(isEnableActionButtonBoolean);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked because the constructor passes 0 local fields, so
        // changes arrive only through the setters.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
