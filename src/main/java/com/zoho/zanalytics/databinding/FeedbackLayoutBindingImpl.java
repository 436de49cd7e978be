/*
 * Builds the feedback binding for the default layout. It places the root and eighteen id-mapped
 * views in a nineteen-slot array and passes them to FeedbackLayoutBinding. It accepts the
 * feedbackModel variable but binds nothing from it, so executeBindings only clears the dirty flags
 * and writes no view. invalidateAll, onModelChanged, hasPendingBindings and executeBindings share
 * the flag word, each while holding the instance lock.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportModel;
import com.zoho.zanalytics.ZAnalyticsSwitch;

public class FeedbackLayoutBindingImpl extends FeedbackLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 18 follow the views listed here. Slot 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.email_id_spinner, 1);
        sViewsWithIds.put(R.id.email_id_divider, 2);
        sViewsWithIds.put(R.id.feedback_layout, 3);
        sViewsWithIds.put(R.id.feedback_scroll_view, 4);
        sViewsWithIds.put(R.id.feedback, 5);
        sViewsWithIds.put(R.id.recycler_view_layout, 6);
        sViewsWithIds.put(R.id.attachments_title, 7);
        sViewsWithIds.put(R.id.recycler_view, 8);
        sViewsWithIds.put(R.id.diagnostic_divider, 9);
        sViewsWithIds.put(R.id.diagnostic_view, 10);
        sViewsWithIds.put(R.id.diagnostic_text, 11);
        sViewsWithIds.put(R.id.include_diagnostic, 12);
        sViewsWithIds.put(R.id.diagnostic_action, 13);
        sViewsWithIds.put(R.id.logcat_divider, 14);
        sViewsWithIds.put(R.id.logcat_view, 15);
        sViewsWithIds.put(R.id.logcat_text, 16);
        sViewsWithIds.put(R.id.include_logcat, 17);
        sViewsWithIds.put(R.id.logcat_info, 18);
    }
    // dirty flags
    private long mDirtyFlags = -1L;

    public FeedbackLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 is the highest slot, 18, plus one for slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FeedbackLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observer slot 0 for the model, but setModel never registers
        // anything in it. The slots are reordered to fit the parent's parameter list: for example,
        // slot 12 becomes diagnosticSwitch, slot 17 becomes logcatSwitch and slot 4 becomes the
        // scroll view.
        super(bindingComponent, root, 1
            , (TextView) bindings[7]
            , (TextView) bindings[13]
            , (View) bindings[9]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[10]
            , (View) bindings[2]
            , (Spinner) bindings[1]
            , (EditText) bindings[5]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[3]
            , (ScrollView) bindings[4]
            , (ZAnalyticsSwitch) bindings[12]
            , (ZAnalyticsSwitch) bindings[17]
            , (View) bindings[14]
            , (TextView) bindings[18]
            , (TextView) bindings[16]
            , (LinearLayout) bindings[15]
            , (RecyclerView) bindings[8]
            , (LinearLayout) bindings[6]
            );
        this.rootLayout.setTag(null);
        // Stores this binding as the root view's tag so it can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }
@Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks a pending full bind, and 0x1 is kept for model changes. Either makes
            // hasPendingBindings true.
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
        // Only the feedbackModel id is accepted, not the model id used by the email prompt
        // bindings. Any other id returns false.
        if (BR.feedbackModel == variableId) {
            setModel((SupportModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    // The layout binds nothing from the model, so setting it has no effect.
    public void setModel(SupportModel Model) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case 0 matches the observer slot reserved in the constructor.
        switch (localFieldId) {
            case 0 :
                return onModelChanged((SupportModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(SupportModel Model, int fieldId) {
        // A whole-object change sets bit 0x1 and returns true, so a rebind follows even though it
        // writes nothing.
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
        // With nothing bound to the model, a pass only resets the flags, and hasPendingBindings
        // then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
