/*
 * Default behaviour for a screen listing chambers: selection rules, initial filter attributes,
 * empty-state text and image, a view-model factory and the paged adapter. Implementers supply
 * chamberProvider, onChamberClicked and onSelectionOfFolderWithOutPermission. listAttributes,
 * entityAttributes and viewModel must hold ChamberListAttributes, ChamberAttributes and
 * ChamberListViewModel, or the casts throw. Selection-specific values in ChamberListAttributes
 * override the matching ChamberAttributes filters. This happens directly in
 * isSelectableInActionMode, and through setParamsFromListAttribute for the filter the adapter
 * observes.
 */
package com.zoho.vault.ui.chambers

import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.vault.R
import com.zoho.vault.interfaces.BaseScreen
import com.zoho.vault.ui.common.EntityListAbstract
import com.zoho.vault.ui.common.GeneralListScreen
import com.zoho.vault.ui.common.SearchablePage
import com.zoho.sdk.vault.extensions.isManageAccessForMe
import com.zoho.sdk.vault.extensions.isModifyAccessForMe
import com.zoho.sdk.vault.extensions.isOneClickAccessForMe
import com.zoho.sdk.vault.extensions.isViewAccessForMe
import com.zoho.sdk.vault.extensions.getClone

internal interface ChamberListScreen: BaseScreen,
    SearchablePage<ChamberAttributes>, EntityListAbstract<CollapsibleFolder, Chamber, ChamberAttributes, ChamberListViewModel, ChamberListItemViewHolder, ChamberPagedListAdapter>, GeneralListScreen<ChamberListAttributes> {

    val chamberProvider: ChamberProvider

    /**
     * Read from the provider on every access, not cached.
     */
    val currentUser: CurrentUser get() = chamberProvider.currentUser

    /**
     * Method to define behavior on clicking chamber item
     */
    fun onChamberClicked(folder: CollapsibleFolder, isSelectionMode: Boolean)

    /**
     * Called when a folder without the required permission is selected
     */
    fun onSelectionOfFolderWithOutPermission(folder: CollapsibleFolder)


    /**
     * Returns whether the folder can be selected in action mode
     */
    fun isSelectableInActionMode(folder: CollapsibleFolder): Boolean {
        // A non-null selection override in listAttributes wins over the entity filter. When
        // non-shared-only applies, only unshared folders are selectable. Otherwise the minimum
        // access level is checked for the current user, and a null or unlisted level leaves every
        // folder selectable. Example: a null override with the entity filter true makes a shared
        // folder unselectable.
        var result = true
        val filterNonSharedChambersOnly = (listAttributes as ChamberListAttributes).isFilterNonSharedChambersOnlyForSelection
            ?: (entityAttributes as ChamberAttributes).isFilterNonSharedChambersOnly
        if (filterNonSharedChambersOnly) {
            result = !folder.isShared
        } else {
            val minAccessLevel = (listAttributes as ChamberListAttributes).minAccessLevelFilterForSelection
                ?: (entityAttributes as ChamberAttributes).minAccessLevelFilter
            when (minAccessLevel) {
                AccessLevel.MANAGE -> {
                    result = folder.isManageAccessForMe(currentUser)
                }
                AccessLevel.MODIFY -> {
                    result = folder.isModifyAccessForMe(currentUser)
                }
                AccessLevel.VIEW -> {
                    result = folder.isViewAccessForMe(currentUser)
                }
                AccessLevel.ONE_CLICK -> {
                    result = folder.isOneClickAccessForMe(currentUser)
                }
                else -> {
                }
            }
        }
        return result
    }

    override val initialListAttribute: ChamberAttributes get() {
        // Search starts from the current top only for an unfiltered nested tree. If either the
        // non-shared or the access-level filter is set, the second argument becomes false.
        val shouldSearchListFromCurrentTop = (listAttributes as ChamberListAttributes).isTreeStructure
                && (this.entityAttributes as ChamberAttributes).isNestedStructure
                && !(this.entityAttributes as ChamberAttributes).isFilterNonSharedChambersOnly
                && (this.entityAttributes as ChamberAttributes).minAccessLevelFilter == null


        // The other fields are copied from entityAttributes, except searchString, which comes from
        // the screen.
        return ChamberAttributes(
            (this.entityAttributes as ChamberAttributes).isNestedStructure,
            shouldSearchListFromCurrentTop && (this.entityAttributes as ChamberAttributes).isExpandCollapseSupportedInTreeStructure,
            (this.entityAttributes as ChamberAttributes).isFilterNonSharedChambersOnly,
            (this.entityAttributes as ChamberAttributes).minAccessLevelFilter,
            this.searchString,
            (this.entityAttributes as ChamberAttributes).isSearch,
            (this.entityAttributes as ChamberAttributes).isOnline,
            (this.entityAttributes as ChamberAttributes).pageCount)
    }

    override val emptinessDescription: String get() {
        // The search prompt is shown when search is open but empty, and the no-match text when it
        // has a query. The plain no-chambers text is used otherwise.
        return if (isSearchVisible) {
            if (searchString.isNullOrBlank()) {
                requireContext().getString(R.string.fragment_chamber_list_empty_view_text_search_chamber_by_name)
            } else {
                requireContext().getString(R.string.fragment_chambers_list_search_no_matching_chambers_found, searchString)
            }
        } else {
            requireContext().getString(R.string.fragment_chambers_list_no_chambers)
        }
    }

    override val emptinessImage: Drawable get() {
        return if (isSearchVisible) {
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_no_search_results)!!
        } else {
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_no_chamber)!!
        }
    }

    /**
     * Ignores modelClass and always builds a ChamberListViewModel. A new factory object is created
     * on each access.
     */
    val viewModelFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChamberListViewModel(chamberProvider) as T
            }
        }
    }

    override val isEntityCachedAtLeastOnce: Boolean get() {
        return chamberProvider.isChambersFetched()
    }


    /**
     * Computed on each access, so every read builds a new adapter and a new mapped LiveData. The
     * mapping applies the list-level selection overrides to each filter value the view model
     * emits. A tree levels value of 0 for non-tree lists makes rows show paths instead of
     * indentation.
     */
    override val entityPagedListAdapter: ChamberPagedListAdapter get() {
        val currentFilterAttributeMap = (viewModel as ChamberListViewModel).getCurrentFilterAttributeLive().map {
            it.setParamsFromListAttribute(listAttributes as ChamberListAttributes)
        }
        return ChamberPagedListAdapter(
            chamberProvider,
            requireActivity(),
            (viewModel as ChamberListViewModel).loadMoreNetworkState,
            currentFilterAttributeMap,
            if ((listAttributes as ChamberListAttributes).isTreeStructure) ChamberPagedListAdapter.getMaxTreeLevels(requireActivity()) else 0,
            (listAttributes as ChamberListAttributes).isTreeStructure && (entityAttributes as ChamberAttributes).isExpandCollapseSupportedInTreeStructure,
            (listAttributes as ChamberListAttributes).listMode,
            (viewModel as ChamberListViewModel).isSelectionMode,
            50,
            (viewModel as ChamberListViewModel).selectedChambers,
            {
                (viewModel as ChamberListViewModel).retry()
            },
            ::onChamberClicked,
            ::isSelectableInActionMode,
            ::onSelectionOfFolderWithOutPermission)
    }

    override fun getQueryHint(): CharSequence {
        // A hint from listAttributes takes priority over the generic search string.
        return (listAttributes as ChamberListAttributes).defaultSearchHintIfAny
            ?: requireContext().getString(R.string.common_menu_search)
    }

    /**
     * Mutates the passed attributes in place. Outside a tree layout, searches turn off nested
     * structure, and tree layouts keep it.
     */
    override fun searchAttributeModifier(entityAttributes: ChamberAttributes) {
        if ((listAttributes as ChamberListAttributes).isTreeStructure.not() && entityAttributes.isNestedStructure) {
            //Nested list is disabled while searching outside the tree structure
            entityAttributes.isNestedStructure = false
        }
    }

    override fun isProperSearchApiAvailable(): Boolean {
        return true
    }
}

/**
 * Overrides apply only in tree structure, and each null override keeps the value already in the
 * clone. The receiver is passed through getClone and that result is returned.
 */
internal fun ChamberAttributes.setParamsFromListAttribute(listAttributes: ChamberListAttributes): ChamberAttributes {
    val clone = this.getClone()
    if(listAttributes.isTreeStructure) {
        listAttributes.isFilterNonSharedChambersOnlyForSelection?.let {
            clone.isFilterNonSharedChambersOnly = it
        }
        listAttributes.minAccessLevelFilterForSelection?.let {
            clone.minAccessLevelFilter = it
        }
    }
    return clone
}
