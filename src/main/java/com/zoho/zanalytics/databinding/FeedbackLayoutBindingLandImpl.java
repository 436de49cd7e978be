/*
 * Builds the feedback binding for a second variant of the layout, using the same nineteen-slot
 * mapping as the default variant. Its view ids match the default variant's, so the same
 * FeedbackLayoutBinding fields serve both. It accepts the feedbackModel variable but binds nothing
 * from it. The dirty flags that invalidateAll and onModelChanged set are simply cleared by
 * executeBindings, under the instance lock, without touching any view.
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

public class FeedbackLayoutBindingLandImpl extends FeedbackLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the eighteen view ids to slots 1 to 18, with slot 0 for the root. The mapping is
     * identical to the default variant so the parent's fields line up.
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

    public FeedbackLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        // 19 entries cover the root in slot 0 plus the highest id slot, 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FeedbackLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Observer count 1 reserves slot 0 for a model that is never registered. The slots are
        // passed in the parent's parameter order: for example, slot 5 becomes feedbackEditText and
        // slot 1 becomes emailIdSpinner.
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
        // Tags the root view with this binding after clearing the root's own tag.
        setRootTag(root);
        invalidateAll();
    }
@Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 flags a pending first bind. 0x1 is reserved for a whole-model change.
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
        // Accepts only feedbackModel. Other ids return false with no effect.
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
        // Only slot 0 is reserved, so every other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onModelChanged((SupportModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(SupportModel Model, int fieldId) {
        // Only an all-properties notification sets bit 0x1 and returns true. Single-property
        // changes are ignored.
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
        // The pass has no expressions, so it only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
