/*
 * Builds the binding for a feedback dialog. It finds the mail detail row, the switch, the email
 * text, the scroll view and the feedback edit text by id, then hands them to
 * JanalyticsFeedbackDialogBinding in that constructor's parameter order. The layout declares no
 * variables. The only state is the dirty flag that invalidateAll sets and executeBindings clears,
 * both under the instance lock.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.R;

public class JanalyticsFeedbackDialogBindingImpl extends JanalyticsFeedbackDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Five id-mapped views in slots 1 to 5 plus the root in slot 0 make up the six-entry array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mail_detail, 1);
        sViewsWithIds.put(R.id.anoyn_switch, 2);
        sViewsWithIds.put(R.id.email, 3);
        sViewsWithIds.put(R.id.sv_feedback_text, 4);
        sViewsWithIds.put(R.id.et_janalytics_feedback, 5);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public JanalyticsFeedbackDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 covers slot 0 for the root and slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private JanalyticsFeedbackDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, so nothing is observed. The switch in slot 2 comes first in the
        // parent's parameter list, followed by slots 3, 5, 1 and 4.
        super(bindingComponent, root, 0
            , (Switch) bindings[2]
            , (TextView) bindings[3]
            , (EditText) bindings[5]
            , (RelativeLayout) bindings[1]
            , (ScrollView) bindings[4]
            );
        // Slot 0 is the root LinearLayout, cast here and then tagged with this binding.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
@Override
    public void invalidateAll() {
        synchronized(this) {
            // The single flag bit stays set until executeBindings runs.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Reports success for any id without storing the value, because the layout has no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so nothing can be marked dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, and no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
