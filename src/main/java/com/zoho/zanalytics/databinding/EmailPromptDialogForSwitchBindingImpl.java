/*
 * Binds a SupportModel to the switch-time email prompt so each button click reaches the model.
 * setModel registers the model in observer slot 0, stores it, sets bit 0x1 and requests a rebind.
 * An all-properties change reported through onFieldChange sets the same bit. executeBindings
 * copies and clears the flags under the lock. If bit 0x1 or 0x2 was set, it binds the two cached
 * listener holders to the current model and puts them on the buttons, or null listeners when there
 * is no model.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportModel;

public class EmailPromptDialogForSwitchBindingImpl extends EmailPromptDialogForSwitchBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 3 is the only id-mapped view. The root and the two buttons fill slots 0 to 2 of the
        // four-entry array.
        sViewsWithIds.put(R.id.email_prompt_text, 3);
    }
    // variables
    private OnClickListenerImpl mOnClickListener;
    /**
     * Listener holders, created on the first bind with a non-null model and then only rebound.
     */
    private OnClickListenerImpl1 mOnClickListener1;
    // dirty flags
    private long mDirtyFlags = -1L;

    public EmailPromptDialogForSwitchBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EmailPromptDialogForSwitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 keeps observer slot 0 for the model. Slot 2 becomes primaryButton
        // and slot 1 becomes secondaryButton.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (Button) bindings[2]
            , (Button) bindings[1]
            );
        // Clears the tags on the root and the buttons before tagging the root with this binding.
        this.rootLayout.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
@Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 requests a full bind. Together with the model bit 0x1 it forms the 0x3 mask
            // tested in executeBindings.
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Accepts only the model id. Any other id returns false without touching the binding.
        if (BR.model == variableId) {
            setModel((SupportModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(SupportModel Model) {
        // Moves the slot-0 observer to the new model before storing it, so later changes on it
        // arrive in onFieldChange.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            // OR-ing preserves a pending 0x2, so a full rebind requested earlier is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        // Queues executeBindings instead of running it now.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered. Other slots return false.
        switch (localFieldId) {
            case 0 :
                return onModelChanged((SupportModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(SupportModel Model, int fieldId) {
        // Reacts only to whole-object changes. A single-property change returns false because no
        // binding reads properties.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under the lock so a concurrent setModel re-marks the
            // flags for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportModel Model = model;
        OnClickListenerImpl primaryClickListener = null;
        OnClickListenerImpl1 secondaryClickListener = null;

        // Example: the flags start at 0x2 and become 0x3 after setModel. Either value passes, and
        // a null model leaves both listeners null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (Model != null) {
                    if (mOnClickListener == null) {
                        mOnClickListener = new OnClickListenerImpl();
                    }
                    // Unlike the send prompt, OnClickListenerImpl drives the primary button here
                    // and OnClickListenerImpl1 drives the secondary one.
                    primaryClickListener = mOnClickListener.bindModel(Model);

                    if (mOnClickListener1 == null) {
                        mOnClickListener1 = new OnClickListenerImpl1();
                    }
                    secondaryClickListener = mOnClickListener1.bindModel(Model);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null listener removes whatever an earlier pass attached, so clearing the model
            // detaches the buttons from it.
            this.primaryButton.setOnClickListener(primaryClickListener);
            this.secondaryButton.setOnClickListener(secondaryClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        /**
         * The model from the last bindModel call, called on each click.
         */
        private SupportModel value;
        public OnClickListenerImpl bindModel(SupportModel value) {
            this.value = value;
            // Returns null for a null model so the caller can assign the result straight to the
            // button.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view to the model's primary handler for the switch prompt.
            this.value.onSwitchPromptPrimaryClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private SupportModel value;
        public OnClickListenerImpl1 bindModel(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view to the model's secondary handler for the switch prompt.
            this.value.onSwitchPromptSecondaryClick(arg0);
        }
    }
}
