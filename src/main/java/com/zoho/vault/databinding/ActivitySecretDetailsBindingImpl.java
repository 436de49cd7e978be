/*
 * Fills the base binding's fields from the inflated activity_secret_details tree and handles the
 * binding lifecycle for a layout that declares no variables. A static table maps each view id to a
 * slot in a 66-entry array. The public constructor has mapBindings fill that array, and the
 * private constructor casts each slot into the superclass constructor, wrapping the passkey and
 * TOTP rows in their own bindings. It then clears marker tags, registers the root and marks the
 * binding dirty. executeBindings only resets the dirty flag, because there are no expressions to
 * evaluate.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class ActivitySecretDetailsBindingImpl extends ActivitySecretDetailsBinding  {

    /**
     * sIncludes is null, so mapBindings treats no views as included layouts; the passkey and TOTP
     * rows are instead found by id and wrapped with bind() in the private constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to a slot in the bindings array; e.g. R.id.passkeyUserName
        // maps to 3, so bindings[3] is the view handed to SecretDetailsListItemBinding.bind. Slots
        // 0 to 2 are absent because 0 is the root and 1 and 2 are views without ids that
        // mapBindings finds by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.passkeyUserName, 3);
        sViewsWithIds.put(R.id.passkeyRpid, 4);
        sViewsWithIds.put(R.id.passkeyCreationTime, 5);
        sViewsWithIds.put(R.id.totpInputField, 6);
        sViewsWithIds.put(R.id.totpValueField, 7);
        sViewsWithIds.put(R.id.main_content, 8);
        sViewsWithIds.put(R.id.appbar, 9);
        sViewsWithIds.put(R.id.collapsing_toolbar, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.toolbar_title, 12);
        sViewsWithIds.put(R.id.collapsing_toolbar_frame, 13);
        sViewsWithIds.put(R.id.collapsing_toolbar_title_info, 14);
        sViewsWithIds.put(R.id.secretNameTextView, 15);
        sViewsWithIds.put(R.id.secretDescriptionTextView, 16);
        sViewsWithIds.put(R.id.checkInButton, 17);
        sViewsWithIds.put(R.id.scrollView, 18);
        sViewsWithIds.put(R.id.mainView, 19);
        sViewsWithIds.put(R.id.metadataContainer, 20);
        sViewsWithIds.put(R.id.secretIconForAddSecret, 21);
        sViewsWithIds.put(R.id.includeSecretName, 22);
        sViewsWithIds.put(R.id.includeDescription, 23);
        sViewsWithIds.put(R.id.barrier2, 24);
        sViewsWithIds.put(R.id.passkeyCard, 25);
        sViewsWithIds.put(R.id.passkeyHeader, 26);
        sViewsWithIds.put(R.id.deletePasskeyButton, 27);
        sViewsWithIds.put(R.id.addCustomFieldsButtonEmptyPasskeyState, 28);
        sViewsWithIds.put(R.id.passwordPolicyContainer, 29);
        sViewsWithIds.put(R.id.passwordPolicyHeader, 30);
        sViewsWithIds.put(R.id.passwordPolicyName, 31);
        sViewsWithIds.put(R.id.visualCueIcon, 32);
        sViewsWithIds.put(R.id.secretDataCard, 33);
        sViewsWithIds.put(R.id.secretDataListView, 34);
        sViewsWithIds.put(R.id.addCustomFieldsButtonEmptyState, 35);
        sViewsWithIds.put(R.id.customDataCard, 36);
        sViewsWithIds.put(R.id.customFieldHeader, 37);
        sViewsWithIds.put(R.id.customDataListView, 38);
        sViewsWithIds.put(R.id.addCustomFieldsButton, 39);
        sViewsWithIds.put(R.id.totpCard, 40);
        sViewsWithIds.put(R.id.urlsCard, 41);
        sViewsWithIds.put(R.id.urlRecyclerView, 42);
        sViewsWithIds.put(R.id.addUrlsButton, 43);
        sViewsWithIds.put(R.id.notesCard, 44);
        sViewsWithIds.put(R.id.includeNotes, 45);
        sViewsWithIds.put(R.id.tagsCard, 46);
        sViewsWithIds.put(R.id.tagsInputLayout, 47);
        sViewsWithIds.put(R.id.tagChipsView, 48);
        sViewsWithIds.put(R.id.tagsDetailView, 49);
        sViewsWithIds.put(R.id.tagsChipLabel, 50);
        sViewsWithIds.put(R.id.tagChipsGroup, 51);
        sViewsWithIds.put(R.id.chambersContainer, 52);
        sViewsWithIds.put(R.id.chamberChipGroup, 53);
        sViewsWithIds.put(R.id.sharingDetailsCard, 54);
        sViewsWithIds.put(R.id.sharingDetailsContainer, 55);
        sViewsWithIds.put(R.id.operationsCard, 56);
        sViewsWithIds.put(R.id.operationContainer, 57);
        sViewsWithIds.put(R.id.showMoreButton, 58);
        sViewsWithIds.put(R.id.accessControlGroup, 59);
        sViewsWithIds.put(R.id.accessControlPromptText, 60);
        sViewsWithIds.put(R.id.accessControlButton, 61);
        sViewsWithIds.put(R.id.secretIconContainer, 62);
        sViewsWithIds.put(R.id.secretIcon, 63);
        sViewsWithIds.put(R.id.secretLockImageView, 64);
        // The highest slot is 65, which is why the public constructor asks mapBindings for 66
        // slots; adding an entry past 65 means raising that count as well.
        sViewsWithIds.put(R.id.detailProgressBar, 65);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Like mboundView1, an id-less ConstraintLayout taken from bindings[2]; neither gets a public
     * field, because only this class touches them.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;

    /**
     * mapBindings walks the inflated tree once and returns the 66-slot array that is passed
     * straight to the private constructor; a slot whose id or tag matched nothing stays null.
     */
    public ActivitySecretDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 66, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast reads a fixed slot that must agree with the table above, e.g. bindings[61] as the
     * first argument, accessControlButton. The nested row bindings are built only when their slot
     * is non-null, so a missing row gives a null field rather than an exception.
     */
    private ActivitySecretDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[61]
            , (com.google.android.material.card.MaterialCardView) bindings[59]
            , (android.widget.TextView) bindings[60]
            , (com.google.android.material.button.MaterialButton) bindings[39]
            , (com.google.android.material.button.MaterialButton) bindings[28]
            , (com.google.android.material.button.MaterialButton) bindings[35]
            , (com.google.android.material.button.MaterialButton) bindings[43]
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (androidx.constraintlayout.widget.Barrier) bindings[24]
            , (com.google.android.material.chip.ChipGroup) bindings[53]
            , (com.google.android.material.card.MaterialCardView) bindings[52]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (com.google.android.material.card.MaterialCardView) bindings[36]
            , (androidx.recyclerview.widget.RecyclerView) bindings[38]
            , (android.widget.TextView) bindings[37]
            , (com.google.android.material.button.MaterialButton) bindings[27]
            , (android.widget.ProgressBar) bindings[65]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.FrameLayout) bindings[45]
            , (android.widget.FrameLayout) bindings[22]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (com.google.android.material.card.MaterialCardView) bindings[20]
            , (com.google.android.material.card.MaterialCardView) bindings[44]
            , (android.widget.LinearLayout) bindings[57]
            , (com.google.android.material.card.MaterialCardView) bindings[56]
            , (com.google.android.material.card.MaterialCardView) bindings[25]
            , (bindings[5]!=null) ? com.zoho.vault.databinding.SecretDetailsListItemBinding.bind((android.view.View) bindings[5]) : null
            , (android.widget.TextView) bindings[26]
            , (bindings[4]!=null) ? com.zoho.vault.databinding.SecretDetailsListItemBinding.bind((android.view.View) bindings[4]) : null
            , (bindings[3]!=null) ? com.zoho.vault.databinding.SecretDetailsListItemBinding.bind((android.view.View) bindings[3]) : null
            , (com.google.android.material.card.MaterialCardView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (androidx.core.widget.NestedScrollView) bindings[18]
            , (com.google.android.material.card.MaterialCardView) bindings[33]
            , (androidx.recyclerview.widget.RecyclerView) bindings[34]
            , (android.widget.TextView) bindings[16]
            , (com.zoho.vault.views.SecretIconView) bindings[63]
            , (android.widget.FrameLayout) bindings[62]
            , (com.zoho.vault.views.SecretIconView) bindings[21]
            , (com.zoho.vault.views.CircularImageView) bindings[64]
            , (android.widget.TextView) bindings[15]
            , (com.google.android.material.card.MaterialCardView) bindings[54]
            , (android.widget.LinearLayout) bindings[55]
            , (com.google.android.material.button.MaterialButton) bindings[58]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (com.google.android.material.chip.ChipGroup) bindings[51]
            , (com.zoho.vault.views.ChipsView) bindings[48]
            , (com.google.android.material.card.MaterialCardView) bindings[46]
            , (android.widget.TextView) bindings[50]
            , (android.widget.LinearLayout) bindings[49]
            , (com.google.android.material.textfield.TextInputLayout) bindings[47]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.google.android.material.card.MaterialCardView) bindings[40]
            , (bindings[6]!=null) ? com.zoho.vault.databinding.ItemSecretFieldInputLayoutBinding.bind((android.view.View) bindings[6]) : null
            , (bindings[7]!=null) ? com.zoho.vault.databinding.SecretDetailsListItemBinding.bind((android.view.View) bindings[7]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[42]
            , (com.google.android.material.card.MaterialCardView) bindings[41]
            , (android.widget.ImageView) bindings[32]
            );
        // The binding tags used to find these id-less views, and the root's tag, are cleared once
        // the views are captured; setRootTag then stores this binding on the root so it can be
        // retrieved from the view later.
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.swipeToRefreshSecretDetail.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the first rebind it schedules sees a fully
        // built object.
        invalidateAll();
    }

    /**
     * Sets only bit 0, the single dirty bit this layout needs, then requestRebind schedules
     * executeBindings; the flag write is synchronized with the reads in hasPendingBindings and
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is set; because mDirtyFlags starts with all bits
     * set, this returns true from construction until executeBindings first runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so nothing is stored for any id, and the method returns
     * true whatever variableId or value it is given.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With a local field count of 0 there are no observed fields, so a change notification never
     * marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No binding expressions exist, so the only work is clearing the dirty flags under the same
     * lock that invalidateAll and hasPendingBindings use.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
