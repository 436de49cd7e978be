/*
 * Binds a SupportModel to the send-time email prompt so its two buttons forward clicks to the
 * model. setModel registers the model for change notifications, stores it, sets bit 0x1 and
 * requests a rebind. onFieldChange sets the same bit when the model reports an all-properties
 * change. executeBindings takes and clears the flags under the lock. When bit 0x1 or 0x2 is set,
 * it attaches listener objects bound to the current model, or null listeners if the model is null.
 * The listener objects are created once and rebound on later passes.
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

public class EmailPromptDialogForSendBindingImpl extends EmailPromptDialogForSendBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the prompt text is mapped by id here, to slot 3. The root and both buttons occupy
        // slots 0 to 2 of the four-entry array built in the constructor.
        sViewsWithIds.put(R.id.email_prompt_text, 3);
    }
    // variables
    private OnClickListenerImpl mOnClickListener;
    /**
     * Cached listener holders. They are created on the first bind with a non-null model and
     * rebound, not recreated, on every later bind.
     */
    private OnClickListenerImpl1 mOnClickListener1;
    // dirty flags
    private long mDirtyFlags = -1L;

    public EmailPromptDialogForSendBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EmailPromptDialogForSendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observer slot 0 for the model registered in setModel. Note
        // that slot 2 becomes primaryButton and slot 1 becomes secondaryButton.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (Button) bindings[2]
            , (Button) bindings[1]
            );
        // Clears the tags on the bound views and then tags the root with this binding.
        this.rootLayout.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
@Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks a full first bind, alongside the model's 0x1. executeBindings tests the
            // mask 0x3, so either bit rewires both buttons.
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
        // Only the model id is accepted. Any other id returns false and leaves the binding
        // unchanged.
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
        // Registering first moves observer slot 0 onto the new model. Later notifications from
        // that model then arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            // OR-ing keeps any pending 0x2 from invalidateAll, so setting the model never drops a
            // full rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        // Schedules executeBindings rather than running it at once, so several calls before the
        // next pass are handled together.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field. Any other slot returns false and marks nothing
        // dirty.
        switch (localFieldId) {
            case 0 :
                return onModelChanged((SupportModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(SupportModel Model, int fieldId) {
        // Only a whole-object change counts. A notification for a single property returns false,
        // because no expression here reads model properties.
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
            // Reading and clearing under the lock means a setModel that runs during this pass sets
            // its bit again and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportModel Model = model;
        OnClickListenerImpl secondaryClickListener = null;
        OnClickListenerImpl1 primaryClickListener = null;

        // Example: right after construction the flags are 0x2, and after setModel they are 0x3.
        // Both pass the 0x3 mask. If the model is null, both listeners stay null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (Model != null) {
                    if (mOnClickListener == null) {
                        mOnClickListener = new OnClickListenerImpl();
                    }
                    // In this prompt, OnClickListenerImpl serves the secondary button and
                    // OnClickListenerImpl1 serves the primary one. bindModel returns the holder
                    // itself because the model was checked non-null just above.
                    secondaryClickListener = mOnClickListener.bindModel(Model);

                    if (mOnClickListener1 == null) {
                        mOnClickListener1 = new OnClickListenerImpl1();
                    }
                    primaryClickListener = mOnClickListener1.bindModel(Model);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Passing null removes any listener set by an earlier pass, so after the model is
            // cleared the clicks no longer reach any model.
            this.primaryButton.setOnClickListener(primaryClickListener);
            this.secondaryButton.setOnClickListener(secondaryClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        /**
         * The model captured by the last bindModel call, which onClick calls into.
         */
        private SupportModel value;
        public OnClickListenerImpl bindModel(SupportModel value) {
            this.value = value;
            // Returning null for a null model lets the caller clear the button's listener with the
            // same assignment.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the model's secondary handler for the send prompt.
            this.value.onSendPromptSecondaryClick(arg0);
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
            // Forwards the clicked view to the model's primary handler for the send prompt.
            this.value.onSendPromptPrimaryClick(arg0);
        }
    }
}
