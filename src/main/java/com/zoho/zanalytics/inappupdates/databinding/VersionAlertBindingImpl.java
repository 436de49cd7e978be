/*
 * Concrete binding that places the inflated version_alert views into the base-class fields.
 * Whenever the AppUpdateAlertUI variable is set, or everything is invalidated, it applies that
 * object's text colours, background colour and icon. Dirty bit 0x1 marks a new alertUI and 0x2
 * marks invalidateAll. executeBindings copies and clears the flags under the lock, then binds if
 * either bit is set. A null AlertUi binds every colour and the icon resource as 0.
 */
package com.zoho.zanalytics.inappupdates.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.zoho.zanalytics.inappupdates.AppUpdateAlertUI;
import com.zoho.zanalytics.inappupdates.BR;
import com.zoho.zanalytics.inappupdates.R;

public class VersionAlertBindingImpl extends VersionAlertBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These two views have no binding expressions, so they get fixed slots 7 and 8 in the
        // 9-element bindings array; the other views are found through their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alert_desc, 7);
        sViewsWithIds.put(R.id.actions, 8);
    }

    private final ScrollView scrollView;

    /**
     * Starts with every bit set so the binding counts as pending before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public VersionAlertBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private VersionAlertBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 0 root ScrollView, 1 icon, 2 footer, 3 note, 4 actions, 5 text, 6
        // subtitle.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.ScrollView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the binding tags now that the views are mapped.
        this.actionsView.setTag(null);
        this.footerView.setTag(null);
        this.iconView.setTag(null);
        this.metadataView.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending 0x1 is replaced by 0x2; both fall inside the
            // 0x3 mask used in executeBindings, so a full rebind still happens.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        // Returns false for any variable id other than BR.alertUI.
        if (BR.alertUI == variableId) {
            setAlertUI((AppUpdateAlertUI) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAlertUI(com.zoho.zanalytics.inappupdates.AppUpdateAlertUI AlertUi) {
        this.mAlertUi = AlertUi;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.alertUI);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int titleTextColor = 0;
        int backgroundColor = 0;
        int iconRes = 0;
        int actionsTextColor = 0;
        int footerTextColor = 0;
        int metadataTextColor = 0;


        com.zoho.zanalytics.inappupdates.AppUpdateAlertUI AlertUi = mAlertUi;

        // The 0x3 mask covers both bits; for example, setAlertUI right after invalidateAll leaves
        // flags at 0x3, and one pass applies everything.
        if ((dirtyFlags & 0x3L) != 0) {


            if (AlertUi != null) {
                titleTextColor = AlertUi.getTitleTextColor();
                backgroundColor = AlertUi.getBackgroundColor();
                iconRes = AlertUi.getIconRes();
                actionsTextColor = AlertUi.getActionsTextColor();
                footerTextColor = AlertUi.getFooterTextColor();
                metadataTextColor = AlertUi.getMetadataTextColor();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.actionsView.setTextColor(actionsTextColor);

            this.footerView.setTextColor(footerTextColor);
            // The background colour is wrapped as a ColorDrawable and set on the root ScrollView.
            ViewBindingAdapter.setBackground(this.scrollView, Converters.convertColorToDrawable(backgroundColor));

            // The subtitle reuses the title colour; AppUpdateAlertUI provides no separate subtitle
            // colour.
            this.subtitleView.setTextColor(titleTextColor);

            this.metadataView.setTextColor(metadataTextColor);

            this.titleView.setTextColor(titleTextColor);

            AppUpdateAlertUI.setImageDrawableFromRes(this.iconView, iconRes);
        }
    }
}
