/*
 * Concrete settings-row binding that maps the inflated views by position, records changed values
 * as bits in mDirtyFlags and applies only the affected view updates when bindings run. Each setter
 * stores its value, sets its bit, notifies observers and requests a rebind. executeBindings then
 * snapshots and clears the bits, pushes icon, tint, text and text colour, and attaches the click
 * listener on the initial pass. Clicks on the inner container come back through
 * _internalCallbackOnClick, which forwards the current item to the listener if one is set.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutSettingsItemBindingImpl extends LayoutSettingsItemBinding implements com.zoho.vault.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final com.zoho.vault.databinding.CommonSeparatorBinding mboundView01;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public LayoutSettingsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers five views into an array indexed 0 to 4, and the private constructor
        // reads that array by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutSettingsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.imageView3.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        Object temp_mboundView01 = (Object) bindings[4];
        // Index 4 is an included separator; when it is absent the field stays null instead of
        // failing.
        this.mboundView01 = temp_mboundView01 != null ? com.zoho.vault.databinding.CommonSeparatorBinding.bind((android.view.View) temp_mboundView01) : null;
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // A single listener is created once and reused for every click; the 1 is handed back as
        // sourceId.
        mCallback10 = new com.zoho.vault.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only 0x10 set, yet icon and text still update
                // on the next pass because the masks 0x14 and 0x18 both include 0x10.
                mDirtyFlags = 0x10L;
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
        // Any other id leaves variableSet false, telling the caller the variable does not belong
        // to this layout.
        if (23 == variableId) {
            setItemClicked((com.zoho.vault.ui.settings.SettingsItem) variable);
        }
        else if (9 == variableId) {
            setClickListener((com.zoho.vault.ui.common.OnItemClickListenerSettingsFragment) variable);
        }
        else if (27 == variableId) {
            setSettingIcon((java.lang.String) variable);
        }
        else if (28 == variableId) {
            setSettingName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemClicked(@Nullable com.zoho.vault.ui.settings.SettingsItem ItemClicked) {
        this.mItemClicked = ItemClicked;
        synchronized(this) {
            // The item is never shown in a view; it is read from the field when a click arrives,
            // so this bit matches no mask in executeBindings and causes no view update.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable com.zoho.vault.ui.common.OnItemClickListenerSettingsFragment ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Like the item, the listener is read only at click time, so a new listener takes
            // effect without reattaching anything.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setSettingIcon(@Nullable java.lang.String SettingIcon) {
        this.mSettingIcon = SettingIcon;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setSettingName(@Nullable java.lang.String SettingName) {
        this.mSettingName = SettingName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count is 0, so no observable objects are watched and changes inside bound
        // objects never trigger a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a setter that runs during the pass
            // sets fresh bits for the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String settingIcon = mSettingIcon;
        java.lang.String settingName = mSettingName;
        // 0x14 is the icon bit 0x4 plus the initial 0x10; for example, after setSettingIcon alone
        // dirtyFlags is 0x4, and 0x4 & 0x14 is nonzero while 0x4 & 0x18 is zero, so only the icon
        // source is reset.
        if ((dirtyFlags & 0x14L) != 0) {

            com.zoho.vault.extension.KotlinExtensionKt.setVectorSrc(this.imageView3, settingIcon);
        }
        // 0x18 is the name bit 0x8 plus 0x10; because the name drives tint, label and text colour,
        // a new name updates all three together.
        if ((dirtyFlags & 0x18L) != 0) {

            com.zoho.vault.extension.KotlinExtensionKt.setSettingIconTint(this.imageView3, settingName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, settingName);
            com.zoho.vault.extension.KotlinExtensionKt.setSettingTextColor(this.textView, settingName);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Runs only when 0x10 is set by invalidateAll, so later setter calls never reattach
            // the listener.
            this.mboundView1.setOnClickListener(mCallback10);
        }
    }
    /**
     * sourceId is not checked because this layout has only one click callback.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.zoho.vault.ui.settings.SettingsItem itemClicked = mItemClicked;
        com.zoho.vault.ui.common.OnItemClickListenerSettingsFragment clickListener = mClickListener;
        boolean clickListenerJavaLangObjectNull = false;



        // A null listener turns the click into a no-op; a null item is still passed through
        // unchanged.
        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {


            clickListener.onItemClick(itemClicked);
        }
    }
    /**
     * The all-ones start value is overwritten by invalidateAll in the constructor, which leaves
     * only 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ItemClicked
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): settingIcon
        flag 3 (0x8L): settingName
        flag 4 (0x10L): null
    flag mapping end*/
}
