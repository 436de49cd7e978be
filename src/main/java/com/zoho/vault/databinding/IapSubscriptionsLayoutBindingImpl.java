/*
 * Shows an IAPViewModel's monthly and yearly subscription rates as the text of two buttons in the
 * subscription layout. Changes are recorded in the bitmask mDirtyFlags. Setting the view model
 * sets one bit, LiveData callbacks routed through onFieldChange set a bit per rate, and
 * invalidateAll sets a bit that covers both buttons. executeBindings takes and clears the mask in
 * one step, re-registers observers on whichever LiveData objects the current view model returns,
 * and rewrites only the buttons whose bits are set. Every read and write of the mask happens
 * inside synchronized(this).
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.vault.R;

public class IapSubscriptionsLayoutBindingImpl extends IapSubscriptionsLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.subProgressBar, 3);
        sViewsWithIds.put(R.id.planTitle, 4);
        sViewsWithIds.put(R.id.featuresRecyclerView, 5);
        sViewsWithIds.put(R.id.buttonsLayout, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public IapSubscriptionsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a 7-slot array, placing the ids listed above at
        // slots 3 to 6. The private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private IapSubscriptionsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching slots 0 and 1 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            );
        // The tags of the mapped views are cleared once the references are held in fields.
        this.monthlySubBtn.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.yearlySubBtn.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first bind pass fills both buttons even before a view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, but nothing is lost, because 0x8 is inside both
                // button masks, 0xd and 0xe, so this one bit refreshes both buttons.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a LiveData change that has not
            // been bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14 is the generated property id of iapViewModel, as in setIapViewModel.
        if (14 == variableId) {
            setIapViewModel((com.zoho.vault.iap.IAPViewModel) variable);
        }
        else {
            // Any other id leaves the binding untouched and returns false, so the caller can tell
            // the variable is not used by this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIapViewModel(@Nullable com.zoho.vault.iap.IAPViewModel IapViewModel) {
        this.mIapViewModel = IapViewModel;
        synchronized(this) {
            // Flag 0x4 is in both 0xd and 0xe, so a new view model, or null, rereads and
            // re-registers both rate LiveData objects.
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners on the binding itself that property 14 changed, then schedules the
        // rebind.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is the monthly rate and
        // 1 is the yearly rate. Other slots return false, which requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIapViewModelStandardMonthlySubscriptionRate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeIapViewModelStandardYearlySubscriptionRate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIapViewModelStandardMonthlySubscriptionRate(androidx.lifecycle.LiveData<java.lang.String> IapViewModelStandardMonthlySubscriptionRate, int fieldId) {
        // Only fieldId 0 sets the monthly bit 0x1 and returns true to request a rebind; any other
        // id leaves the mask unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIapViewModelStandardYearlySubscriptionRate(androidx.lifecycle.LiveData<java.lang.String> IapViewModelStandardYearlySubscriptionRate, int fieldId) {
        // Same rule as the monthly handler, but this sets bit 0x2, which only mask 0xe tests.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed under one lock, so a change that arrives during this pass
        // sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iapViewModelStandardMonthlySubscriptionRateGetValue = null;
        com.zoho.vault.iap.IAPViewModel iapViewModel = mIapViewModel;
        java.lang.String iapViewModelStandardYearlySubscriptionRateGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> iapViewModelStandardMonthlySubscriptionRate = null;
        androidx.lifecycle.LiveData<java.lang.String> iapViewModelStandardYearlySubscriptionRate = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1, 0x4 and 0x8: a monthly change, a new view model or a full invalidate.
            // For example, a mask of 0x1 passes here and fails 0xe, so only the monthly button is
            // touched; a mask of 0x4 passes both.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (iapViewModel != null) {
                        // read iapViewModel.standardMonthlySubscriptionRate
                        iapViewModelStandardMonthlySubscriptionRate = iapViewModel.getStandardMonthlySubscriptionRate();
                    }
                    // This runs even when the LiveData is null, so slot 0 always observes the
                    // current view model's LiveData, or nothing, rather than one from an earlier
                    // view model.
                    updateLiveDataRegistration(0, iapViewModelStandardMonthlySubscriptionRate);


                    // With no view model or no LiveData, the value stays null and the button is
                    // set from null.
                    if (iapViewModelStandardMonthlySubscriptionRate != null) {
                        // read iapViewModel.standardMonthlySubscriptionRate.getValue()
                        iapViewModelStandardMonthlySubscriptionRateGetValue = iapViewModelStandardMonthlySubscriptionRate.getValue();
                    }
            }
            // 0xe is 0x2, 0x4 and 0x8: a yearly change, a new view model or a full invalidate.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (iapViewModel != null) {
                        // read iapViewModel.standardYearlySubscriptionRate
                        iapViewModelStandardYearlySubscriptionRate = iapViewModel.getStandardYearlySubscriptionRate();
                    }
                    // Keeps slot 1 on the current yearly LiveData, or on nothing when it is null.
                    updateLiveDataRegistration(1, iapViewModelStandardYearlySubscriptionRate);


                    if (iapViewModelStandardYearlySubscriptionRate != null) {
                        // read iapViewModel.standardYearlySubscriptionRate.getValue()
                        iapViewModelStandardYearlySubscriptionRateGetValue = iapViewModelStandardYearlySubscriptionRate.getValue();
                    }
            }
        }
        // Uses the same mask as the read above, so the button only changes when its value was just
        // read.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.monthlySubBtn, iapViewModelStandardMonthlySubscriptionRateGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.yearlySubBtn, iapViewModelStandardYearlySubscriptionRateGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iapViewModel.standardMonthlySubscriptionRate
        flag 1 (0x2L): iapViewModel.standardYearlySubscriptionRate
        flag 2 (0x4L): iapViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
