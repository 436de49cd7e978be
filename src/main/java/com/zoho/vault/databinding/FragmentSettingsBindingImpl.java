/*
 * Binds the settings layout: mapBindings walks the view tree once into 20 slots, and values set
 * through the setters are later pushed into the views, a user header and nine included settings
 * rows. Each setter stores its value, sets one dirty bit and requests a rebind; executeBindings
 * takes and clears the bits and runs only the blocks whose mask matches. Every mask also contains
 * 0x10000, the only bit invalidateAll sets, so a full refresh (including the one ending
 * construction) fills every block, including fixed row icons, titles and SettingsItem values.
 * Included bindings report changes through onFieldChange. Upgrade-button clicks reach
 * _internalCallbackOnClick, which forwards SettingsItem.UPGRADE to the current item listener.
 */
package com.zoho.vault.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;
import com.zoho.vault.ui.common.OnItemClickListenerSettingsFragment;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements com.zoho.vault.generated.callback.OnClickListener.Listener {

    /**
     * Tells mapBindings which included layouts sit inside which container slot: container index,
     * include tags, the slot each included binding gets, and its layout resource; capacity 20
     * matches the slot count used below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // Container slot 1 (mboundView1) holds the user header, placed in slot 9 and cast later to
        // LayoutUserHeaderBinding.
        sIncludes.setIncludes(1, 
            new String[] {"layout_user_header"},
            new int[] {9},
            new int[] {com.zoho.vault.R.layout.layout_user_header});
        // Container slot 4 holds four rows; the constructor maps slots 10 to 13 to
        // includeSecurity, includeAutofill, includeGeneral and includePrivacy.
        sIncludes.setIncludes(4, 
            new String[] {"layout_settings_item", "layout_settings_item", "layout_settings_item", "layout_settings_item"},
            new int[] {10, 11, 12, 13},
            new int[] {com.zoho.vault.R.layout.layout_settings_item,
                com.zoho.vault.R.layout.layout_settings_item,
                com.zoho.vault.R.layout.layout_settings_item,
                com.zoho.vault.R.layout.layout_settings_item});
        // Container slot 5 holds one row, slot 14, which becomes includePasswordGenerator.
        sIncludes.setIncludes(5, 
            new String[] {"layout_settings_item"},
            new int[] {14},
            new int[] {com.zoho.vault.R.layout.layout_settings_item});
        // Slots 15 to 17 inside container 6 become includeAbout, includeSendFeedback and
        // includeRateThisApp.
        sIncludes.setIncludes(6, 
            new String[] {"layout_settings_item", "layout_settings_item", "layout_settings_item"},
            new int[] {15, 16, 17},
            new int[] {com.zoho.vault.R.layout.layout_settings_item,
                com.zoho.vault.R.layout.layout_settings_item,
                com.zoho.vault.R.layout.layout_settings_item});
        // The card in slot 7 holds the sign-out row, slot 18.
        sIncludes.setIncludes(7, 
            new String[] {"layout_settings_item"},
            new int[] {18},
            new int[] {com.zoho.vault.R.layout.layout_settings_item});
        // userPlanIcon takes part in no binding expression, so it is found by its view id rather
        // than a tag and stored in slot 19.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.vault.R.id.userPlanIcon, 19);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    private final com.zoho.vault.databinding.CommonSeparatorBinding mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView7;
    /**
     * Click listener for the upgrade button; it is attached only in the full-refresh block of
     * executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings returns a 20-element array in which each slot holds the view or included binding
     * the tables above assign to it; the private constructor casts slots into fields.
     */
    public FragmentSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the count of local fields watched through onFieldChange, ids 0 to 9, one per
        // included binding. Arguments follow the superclass parameter order, not slot order:
        // includeAbout comes from slot 15, includeSecurity from slot 10.
        super(bindingComponent, root, 10
            , (com.zoho.vault.databinding.LayoutUserHeaderBinding) bindings[9]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[15]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[11]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[12]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[14]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[13]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[17]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[10]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[16]
            , (com.zoho.vault.databinding.LayoutSettingsItemBinding) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.ImageView) bindings[19]
            );
        // Links each included binding to this one as its container, so their rebinding is driven
        // from this binding's executeBindings.
        setContainedBinding(this.currentAccountWidget);
        setContainedBinding(this.includeAbout);
        setContainedBinding(this.includeAutofill);
        setContainedBinding(this.includeGeneral);
        setContainedBinding(this.includePasswordGenerator);
        setContainedBinding(this.includePrivacy);
        setContainedBinding(this.includeRateThisApp);
        setContainedBinding(this.includeSecurity);
        setContainedBinding(this.includeSendFeedback);
        setContainedBinding(this.includeSignout);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag that marked the view for mapBindings; every tagged bound view below gets
        // the same treatment.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Slot 8 may be empty, so CommonSeparatorBinding.bind is called only when a view was found
        // there; otherwise the field stays null.
        Object temp_mboundView11 = bindings[8];
        this.mboundView11 = (temp_mboundView11 != null) ? com.zoho.vault.databinding.CommonSeparatorBinding.bind((android.view.View) temp_mboundView11) : null;
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.google.android.material.card.MaterialCardView) bindings[7];
        this.mboundView7.setTag(null);
        this.textView.setTag(null);
        this.upgradeButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zoho.vault.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind; mDirtyFlags starts as all ones from its initializer and
        // is replaced here by 0x10000.
        invalidateAll();
    }

    /**
     * Sets only flag 16 (0x10000), which every block in executeBindings tests, then invalidates
     * each child and requests a rebind. Bits already pending are overwritten, but flag 16 alone
     * already selects every block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        currentAccountWidget.invalidateAll();
        includeSecurity.invalidateAll();
        includeAutofill.invalidateAll();
        includeGeneral.invalidateAll();
        includePrivacy.invalidateAll();
        includePasswordGenerator.invalidateAll();
        includeAbout.invalidateAll();
        includeSendFeedback.invalidateAll();
        includeRateThisApp.invalidateAll();
        includeSignout.invalidateAll();
        requestRebind();
    }

    /**
     * True when this binding has any dirty bit or any child reports pending work; checking stops
     * at the first hit. Own flags are read under the same lock the setters use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (currentAccountWidget.hasPendingBindings()) {
            return true;
        }
        if (includeSecurity.hasPendingBindings()) {
            return true;
        }
        if (includeAutofill.hasPendingBindings()) {
            return true;
        }
        if (includeGeneral.hasPendingBindings()) {
            return true;
        }
        if (includePrivacy.hasPendingBindings()) {
            return true;
        }
        if (includePasswordGenerator.hasPendingBindings()) {
            return true;
        }
        if (includeAbout.hasPendingBindings()) {
            return true;
        }
        if (includeSendFeedback.hasPendingBindings()) {
            return true;
        }
        if (includeRateThisApp.hasPendingBindings()) {
            return true;
        }
        if (includeSignout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable by numeric id to its typed setter, the same id that setter then passes to
     * notifyPropertyChanged (39 for userPlan, for example). Unknown ids return false and change
     * nothing; a value of the wrong type fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (38 == variableId) {
            setUserName((String) variable);
        }
        else if (39 == variableId) {
            setUserPlan((String) variable);
        }
        else if (37 == variableId) {
            setUserEmail((String) variable);
        }
        else if (36 == variableId) {
            setUserAvatar((Drawable) variable);
        }
        else if (22 == variableId) {
            setItemClickListener((OnItemClickListenerSettingsFragment) variable);
        }
        else if (6 == variableId) {
            setCanUpgrade((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter keeps this order: store the field, set its bit under the lock, notify observers
     * of the property id, request a rebind. The name sets 0x400, tested only by the header-name
     * block (mask 0x10400).
     */
    @Override
    public void setUserName(@Nullable String UserName) {
        this.mUserName = UserName;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    /**
     * 0x800 selects both the plan text and its content description, since both blocks use mask
     * 0x10800.
     */
    @Override
    public void setUserPlan(@Nullable String UserPlan) {
        this.mUserPlan = UserPlan;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    public void setUserEmail(@Nullable String UserEmail) {
        this.mUserEmail = UserEmail;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    /**
     * 0x2000 reaches only the header avatar block, mask 0x12000.
     */
    @Override
    public void setUserAvatar(@Nullable Drawable UserAvatar) {
        this.mUserAvatar = UserAvatar;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    /**
     * 0x4000 pushes the listener again to all nine rows. The upgrade button needs no rebind for
     * it, because its callback reads mItemClickListener at click time.
     */
    @Override
    public void setItemClickListener(@Nullable OnItemClickListenerSettingsFragment ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    /**
     * 0x8000 drives only the upgrade button's visibility, mask 0x18000.
     */
    @Override
    public void setCanUpgrade(@Nullable Boolean CanUpgrade) {
        this.mCanUpgrade = CanUpgrade;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Local field ids 0 to 9 name the included bindings in flag-bit order 0x1 through 0x200, which
     * differs from constructor order; any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludePasswordGenerator((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 1 :
                return onChangeIncludeSecurity((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 2 :
                return onChangeIncludeGeneral((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 3 :
                return onChangeIncludeAbout((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 4 :
                return onChangeIncludeSignout((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 5 :
                return onChangeIncludeRateThisApp((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 6 :
                return onChangeIncludeAutofill((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 7 :
                return onChangeIncludeSendFeedback((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 8 :
                return onChangeIncludePrivacy((com.zoho.vault.databinding.LayoutSettingsItemBinding) object, fieldId);
            case 9 :
                return onChangeCurrentAccountWidget((com.zoho.vault.databinding.LayoutUserHeaderBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Acts only on field id 0, the library's id for all properties, by setting bit 0x1 and
     * returning true; other field ids return false. The nine handlers below repeat this with the
     * next bit each.
     */
    private boolean onChangeIncludePasswordGenerator(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludePasswordGenerator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSecurity(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludeSecurity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeGeneral(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludeGeneral, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeAbout(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludeAbout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSignout(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludeSignout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeRateThisApp(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludeRateThisApp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeAutofill(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludeAutofill, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSendFeedback(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludeSendFeedback, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludePrivacy(com.zoho.vault.databinding.LayoutSettingsItemBinding IncludePrivacy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCurrentAccountWidget(com.zoho.vault.databinding.LayoutUserHeaderBinding CurrentAccountWidget, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears mDirtyFlags under the lock, so a setter running during binding sets bits
     * for the next pass instead of being lost. Each block then tests its mask: after only
     * setCanUpgrade the copy is 0x8000, 0x8000 & 0x18000 is nonzero, and only the visibility block
     * runs.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so every block in this pass uses the same values.
        java.lang.String userName = mUserName;
        java.lang.String userPlan = mUserPlan;
        java.lang.String userEmail = mUserEmail;
        android.graphics.drawable.Drawable userAvatar = mUserAvatar;
        com.zoho.vault.ui.common.OnItemClickListenerSettingsFragment itemClickListener = mItemClickListener;
        java.lang.Boolean canUpgrade = mCanUpgrade;
        java.lang.String userPlanTextViewAndroidContentDescription = null;
        int upgradeButtonAndroidVisibility = 0;
        boolean jCanUpgradeBoolean0 = false;

        // Resource text, a space, then the plan, built when the plan bit or the full-refresh bit
        // is set; a null plan is concatenated as the text null.
        if ((dirtyFlags & 0x10800L) != 0) {

                // read textView.getResources().getString(R.string.current_plan_content_description) + " " + userPlan
                userPlanTextViewAndroidContentDescription = textView.getResources().getString(R.string.current_plan_content_description) + " " + userPlan;
        }
        // safeUnbox turns a null canUpgrade into false, so an unset flag gives GONE and the button
        // takes no space.
        if ((dirtyFlags & 0x18000L) != 0) {

                // read safeUnbox(canUpgrade)
                jCanUpgradeBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(canUpgrade);
            if((dirtyFlags & 0x18000L) != 0) {
                if(jCanUpgradeBoolean0) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }

                // read safeUnbox(canUpgrade) ? View.VISIBLE : View.GONE
                upgradeButtonAndroidVisibility = (jCanUpgradeBoolean0) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x12000L) != 0) {

                this.currentAccountWidget.setHeaderUserAvatar(userAvatar);
        }
        if ((dirtyFlags & 0x11000L) != 0) {

                this.currentAccountWidget.setHeaderUserEmail(userEmail);
        }
        if ((dirtyFlags & 0x10400L) != 0) {

                this.currentAccountWidget.setHeaderUserName(userName);
        }
        // The same listener instance goes to all nine rows; null is passed through unchanged.
        if ((dirtyFlags & 0x14000L) != 0) {

                this.includeAbout.setClickListener(itemClickListener);
                this.includeAutofill.setClickListener(itemClickListener);
                this.includeGeneral.setClickListener(itemClickListener);
                this.includePasswordGenerator.setClickListener(itemClickListener);
                this.includePrivacy.setClickListener(itemClickListener);
                this.includeRateThisApp.setClickListener(itemClickListener);
                this.includeSecurity.setClickListener(itemClickListener);
                this.includeSendFeedback.setClickListener(itemClickListener);
                this.includeSignout.setClickListener(itemClickListener);
        }
        // Runs only after invalidateAll, since no setter sets 0x10000: each row gets its fixed
        // SettingsItem, an icon given by name and a title read from resources, and the upgrade
        // button gets mCallback1. The sign-out row carries SettingsItem.LOGOUT and the
        // common_logout string.
        if ((dirtyFlags & 0x10000L) != 0) {

                this.includeAbout.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.ABOUT);
                this.includeAbout.setSettingIcon("ic_settings_about");
                this.includeAbout.setSettingName(getRoot().getResources().getString(R.string.settings_about_title));
                this.includeAutofill.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.AUTOFILL);
                this.includeAutofill.setSettingIcon("autofill_settings_icon");
                this.includeAutofill.setSettingName(getRoot().getResources().getString(R.string.autofill_settings_fragment_title));
                this.includeGeneral.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.GENERAL);
                this.includeGeneral.setSettingIcon("ic_settings_tools");
                this.includeGeneral.setSettingName(getRoot().getResources().getString(R.string.settings_general_title));
                this.includePasswordGenerator.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.PASSWORD_GENERATOR);
                this.includePasswordGenerator.setSettingIcon("ic_settings_password_generator");
                this.includePasswordGenerator.setSettingName(getRoot().getResources().getString(R.string.settings_password_generator_title));
                this.includePrivacy.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.PRIVACY);
                this.includePrivacy.setSettingIcon("ic_settings_privacy");
                this.includePrivacy.setSettingName(getRoot().getResources().getString(R.string.settings_privacy_title));
                this.includeRateThisApp.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.RATE_THIS_APP);
                this.includeRateThisApp.setSettingIcon("ic_settings_rate");
                this.includeRateThisApp.setSettingName(getRoot().getResources().getString(R.string.settings_rate_this_app_title));
                this.includeSecurity.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.SECURITY);
                this.includeSecurity.setSettingIcon("ic_settings_security");
                this.includeSecurity.setSettingName(getRoot().getResources().getString(R.string.settings_security_title));
                this.includeSendFeedback.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.SEND_FEEDBACK);
                this.includeSendFeedback.setSettingIcon("ic_settings_feedback");
                this.includeSendFeedback.setSettingName(getRoot().getResources().getString(R.string.settings_send_feedback_title));
                this.includeSignout.setItemClicked(com.zoho.vault.ui.settings.SettingsItem.LOGOUT);
                this.includeSignout.setSettingIcon("ic_settings_signout");
                this.includeSignout.setSettingName(getRoot().getResources().getString(R.string.common_logout));
                this.upgradeButton.setOnClickListener(mCallback1);
        }
        // Text and content description change together from the same bit, so the spoken label
        // matches the shown plan; the description is set only when the build SDK level is at least
        // 4.
        if ((dirtyFlags & 0x10800L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, userPlan);
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 4) {
                this.textView.setContentDescription(userPlanTextViewAndroidContentDescription);
            }
        }
        if ((dirtyFlags & 0x18000L) != 0) {

                this.upgradeButton.setVisibility(upgradeButtonAndroidVisibility);
        }
        // After values are pushed into the children, each included binding runs its own pending
        // bindings in this same pass, in the child order used by invalidateAll.
        executeBindingsOn(currentAccountWidget);
        executeBindingsOn(includeSecurity);
        executeBindingsOn(includeAutofill);
        executeBindingsOn(includeGeneral);
        executeBindingsOn(includePrivacy);
        executeBindingsOn(includePasswordGenerator);
        executeBindingsOn(includeAbout);
        executeBindingsOn(includeSendFeedback);
        executeBindingsOn(includeRateThisApp);
        executeBindingsOn(includeSignout);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.zoho.vault.ui.common.OnItemClickListenerSettingsFragment itemClickListener = mItemClickListener;
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;

        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (itemClickListenerJavaLangObjectNull) {

            itemClickListener.onItemClick(com.zoho.vault.ui.settings.SettingsItem.UPGRADE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includePasswordGenerator
        flag 1 (0x2L): includeSecurity
        flag 2 (0x4L): includeGeneral
        flag 3 (0x8L): includeAbout
        flag 4 (0x10L): includeSignout
        flag 5 (0x20L): includeRateThisApp
        flag 6 (0x40L): includeAutofill
        flag 7 (0x80L): includeSendFeedback
        flag 8 (0x100L): includePrivacy
        flag 9 (0x200L): currentAccountWidget
        flag 10 (0x400L): userName
        flag 11 (0x800L): userPlan
        flag 12 (0x1000L): userEmail
        flag 13 (0x2000L): userAvatar
        flag 14 (0x4000L): itemClickListener
        flag 15 (0x8000L): canUpgrade
        flag 16 (0x10000L): null
        flag 17 (0x20000L): safeUnbox(canUpgrade) ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): safeUnbox(canUpgrade) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
