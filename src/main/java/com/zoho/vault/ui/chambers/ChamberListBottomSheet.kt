/*
 * Shows chambers as a searchable, paged list inside a bottom sheet by giving chamber types to the
 * generic EntityListBottomSheet. Most of the members the base class needs are routed to
 * ChamberListScreen's implementations through super<ChamberListScreen>, so the screen interface
 * supplies the user, adapter, empty state, search behaviour and factory. Clicks in selection mode
 * and the done button both hide the keyboard and close the sheet. The view model is created
 * lazily, using the store owner and factory the screen provides.
 */
package com.zoho.vault.ui.chambers

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.vault.extension.hideKeyboardAndDismiss
import com.zoho.vault.ui.common.EntityListBottomSheet

abstract class ChamberListBottomSheet :
    EntityListBottomSheet<
            CollapsibleFolder,
            Chamber,
            ChamberAttributes,
            ChamberListViewModel,
            ChamberListItemViewHolder,
            ChamberPagedListAdapter,
            ChamberListAttributes>(),
    ChamberListScreen {

    override val currentUser: CurrentUser
        get() = super<ChamberListScreen>.currentUser

    override val emptinessDescription: String
        get() = super<ChamberListScreen>.emptinessDescription

    override val emptinessImage: Drawable
        get() = super<ChamberListScreen>.emptinessImage

    override val entityPagedListAdapter: ChamberPagedListAdapter
        get() = super<ChamberListScreen>.entityPagedListAdapter

    override val initialListAttribute: ChamberAttributes
        get() = super<ChamberListScreen>.initialListAttribute

    override fun getQueryHint(): CharSequence = super<ChamberListScreen>.getQueryHint()

    override val viewModelFactory: ViewModelProvider.Factory
        get() = super<ChamberListScreen>.viewModelFactory

    override val isEntityCachedAtLeastOnce: Boolean
        get() = super<ChamberListScreen>.isEntityCachedAtLeastOnce

    override fun isProperSearchApiAvailable(): Boolean = super<ChamberListScreen>.isProperSearchApiAvailable()

    /**
     * Hide keyboard and dismiss bottom sheet when in selection mode.
     * */
    override fun onChamberClicked(folder: CollapsibleFolder, isSelectionMode: Boolean) {
        // Outside selection mode the click is ignored here, so the sheet stays open.
        if (isSelectionMode)
            hideKeyboardAndDismiss()
    }

    override fun isSelectableInActionMode(folder: CollapsibleFolder) =
        super<ChamberListScreen>.isSelectableInActionMode(folder)

    override fun initToolbarAttributesFromBundle(bundle: Bundle) {
        // The super call runs first so the bundle has filled toolbarAttributes before the flag
        // below is narrowed.
        super.initToolbarAttributesFromBundle(bundle)
        toolbarAttributes.apply {
            // The action button stays shown only if the bundle enabled it and the view model
            // allows adding folders; for example, true from the bundle and false from
            // isAllowAddFolder hides it.
            isShowActionButton = isShowActionButton && viewModel.isAllowAddFolder()
        }
    }

    /**
     * Hide keyboard and dismiss bottom sheet.
     * */

    override fun onDoneButtonClicked(view: View) {
        hideKeyboardAndDismiss()
    }

    override fun searchAttributeModifier(attributes: ChamberAttributes) =
        super<ChamberListScreen>.searchAttributeModifier(attributes)

    /**
     * This sheet always shows search.
     */
    override val isShowSearch = true

    /**
     * ViewModel scoped to [viewModelStoreOwner] and created through [viewModelFactory].
     * */
    override val viewModel: ChamberListViewModel by viewModels(
        ownerProducer = { getViewModelStoreOwner() },
        factoryProducer = { viewModelFactory }
    )
}
