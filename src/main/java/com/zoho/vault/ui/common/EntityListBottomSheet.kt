/*
 * Shows a searchable entity list inside a bottom sheet with its own layout, driven by toolbar
 * settings kept as a parcelable in the fragment's arguments or saved state. initListAttributes
 * reads those settings before onViewCreated copies them into the binding, and onSaveListAttributes
 * writes them back so a recreated sheet restores them. The search view passes query text and
 * expand, collapse and focus events on to the base class, and expanding search also expands the
 * sheet. The error layout, empty view and list share one area, so showing the list or the empty
 * view first hides the error layout.
 */
package com.zoho.vault.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.ui.VaultEntitiesViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.CommonVaultEntityListBottomsheetBinding
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.toast
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.OnSearchExpandListener
import kotlin.jvm.JvmStatic

abstract class EntityListBottomSheet<ListEntity : Any, DBEntity : Any,
        EntityAttributes : BaseAttributes,
        EntityViewModel : VaultEntitiesViewModel<ListEntity, DBEntity, EntityAttributes>,
        EntityViewHolder : RecyclerView.ViewHolder,
        EntityPagedListAdapter : PagedListAdapter<ListEntity, EntityViewHolder>,
        EntityListParam : ListAttributes> : SearchableEntityListFragment<ListEntity, DBEntity, EntityAttributes, EntityViewModel, EntityViewHolder, EntityPagedListAdapter, EntityListParam>() {

    /**
     * Set by initToolbarAttributesFromBundle; reading it before initListAttributes has run throws,
     * since it is lateinit.
     */
    lateinit var toolbarAttributes: BottomSheetToolbarAttributes
    override var isScreenTitleShownInActivityToolbar: Boolean = false
    /**
     * Never reassigned in this class, so the override below always returns false.
     */
    private var isShowEmptyResultForNoSearchQuery: Boolean = false

    override fun initListAttributes(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initListAttributes(savedInstanceState, arguments)
        // Saved state takes precedence over arguments, so settings restored after recreation win;
        // if both are null, the !! throws.
        val bundle = savedInstanceState ?: arguments!!
        initToolbarAttributesFromBundle(bundle)
    }

    /**
     * Open so subclasses can read more from the same bundle; the !! throws when the key is
     * missing, and newInstance writes that key.
     */
    open fun initToolbarAttributesFromBundle(bundle: Bundle) {
        toolbarAttributes = bundle.getParcelable(TOOLBAR_ATTRIBUTES)!!
    }

    override fun onSaveListAttributes(outState: Bundle) {
        super.onSaveListAttributes(outState)
        // Written under the same key that initListAttributes reads, so the settings survive
        // recreation.
        saveToolbarAttributesToBundle(toolbarAttributes, outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is assigned here, before onViewCreated; every view getter below reads it and
        // throws if it is used earlier.
        binding = DataBindingUtil.inflate(inflater, R.layout.common_vault_entity_list_bottomsheet, container, false)
        // Ties data-bound values in the layout to the view's lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            isShowToolbar = toolbarAttributes.isShowToolbar
            isShowNavButton = toolbarAttributes.isShowNavButton
            bottomsheetTitle = toolbarAttributes.bottomSheetTitle
            isCenterTitle = toolbarAttributes.isCenterTitle
            isShowActionButton = toolbarAttributes.isShowActionButton
            isEnableActionButton = toolbarAttributes.isEnableActionButton
            actionButtonText = toolbarAttributes.actionButtonText

            toolbarParent.positiveButton.setOnClickListener {
                onDoneButtonClicked(it)
            }
            val bottomSheetNavButton = toolbarParent.bottomSheetNavButton
            enableDefaultNavButton(bottomSheetNavButton)

            // isShowSearch is supplied by the subclass and decides whether any search listeners
            // are attached.
            if (isShowSearch) {
                isSearchVisible = true
                searchViewContainer.isVisible = true
                bottomSheetSearchView.run {
                    // Empty queries are passed on as null
                    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            // Empty or null text becomes null, so "" and null are handled alike,
                            // while "abc" passes through unchanged.
                            return getSearchQueryChangeListener().onQueryTextSubmit(if (query.isNullOrEmpty()) null else query)
                        }

                        override fun onQueryTextChange(newText: String?): Boolean {
                            return getSearchQueryChangeListener().onQueryTextChange(if (newText.isNullOrEmpty()) null else newText)
                        }
                    })
                    setOnSearchExpandListener(object : OnSearchExpandListener {
                        override fun onSearchExpand() {
                            // Starting a search also expands the sheet, giving the results room.
                            this@EntityListBottomSheet.onSearchInitiated()
                            this@EntityListBottomSheet.expandBottomSheet()
                        }

                        override fun onSearchCollapsed() {
                            this@EntityListBottomSheet.onSearchEnded()
                        }
                    })
                    // Tells the base class whether the search field holds focus.
                    setOnQueryTextFocusChangeListener { _, hasFocus ->
                        setSearchCurrentlyFocused(hasFocus)
                    }
                }
            } else {
                isSearchVisible = false
                searchViewContainer.isVisible = false
            }
        }
    }

    /**
     * A bottom sheet has no add button, filter action or pull-to-refresh, so these are null or
     * disabled and the click handler does nothing.
     */
    override val addEntityFab: FloatingActionButton? = null
    override val filterClickListener: (() -> Unit)? = null
    override val isHideAddEntityFab: Boolean = true
    override fun onAddEntityFabClicked(addEntityFab: FloatingActionButton) {
        // NoOP
    }

    /**
     * Without swipe refresh, loading is shown by dataLoadingProgressBar in onRefreshLoading.
     */
    override val swipeRefreshLayoutView: SwipeRefreshLayout? = null

    lateinit var binding: CommonVaultEntityListBottomsheetBinding

    override val entityList: RecyclerView
        get() = binding.listView.root
    override val emptinessImageView: ImageView
        get() = binding.bottomSheetListEmptyView.emptinessImage
    override val emptinessMessageTextView: TextView
        get() = binding.bottomSheetListEmptyView.emptinessMessage
    override val emptinessViewContainer: View
        get() = binding.bottomSheetListEmptyView.root
    override fun getEntitySearchView(): ViewGroup = binding.bottomSheetSearchView

    /**
     * Always false here, since the backing field is never changed.
     */
    override fun isShowEmptyResultForNoSearchQuery() = isShowEmptyResultForNoSearchQuery

    abstract fun onDoneButtonClicked(view: View)
    abstract val isShowSearch: Boolean

    /**
     * Only acts when search exists, because the search view is hidden otherwise; hiding the
     * keyboard and clearing focus keeps the field from staying active in a collapsed sheet.
     */
    override fun onBottomSheetCollapsed() {
        if (isShowSearch) {
            binding.bottomSheetSearchView.hideKeyboard()
            binding.bottomSheetSearchView.clearFocus()
        }
    }

    override fun onRefreshLoading(isRefreshing: Boolean) {
        super.onRefreshLoading(isRefreshing)
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so content does not
        // shift when loading starts or stops.
        binding.dataLoadingProgressBar.visibility = if (isRefreshing) View.VISIBLE else View.INVISIBLE
    }

    override fun hideRefreshErrorView() {
        super.hideRefreshErrorView()
        binding.bottomSheetListLoadErrorLayout.root.visibility = View.INVISIBLE
    }

    /**
     * With no data to show, the full error layout with a retry button replaces the empty view;
     * when data is already shown, the layout stays hidden and the message is only toasted.
     */
    override fun showRefreshError(errorMessage: String, isResumed: Boolean, isNoDataAvailable: Boolean) {
        binding.bottomSheetListLoadErrorLayout.run {
            if (isNoDataAvailable) {
                showEmptyView(false)
                root.visibility = View.VISIBLE
                this.errorMessage.text = errorMessage
                retryButton.setOnClickListener {
                    // Retry refreshes only when online; offline it swaps the message for the
                    // no-connectivity text and does not refresh.
                    if (VaultUtil.isAppOnline()) {
                        this@EntityListBottomSheet.onPullDownRefresh()
                    } else {
                        this.errorMessage.setText(R.string.no_network_connectivity_error_message)
                    }
                }
            } else {
                root.visibility = View.INVISIBLE
                errorMessage.toast()
            }
        }
    }

    override fun showEntityList(isShowEntityList: Boolean) {
        // The error layout sits in the same area, so it is hidden before the list is shown;
        // passing false leaves it as it is.
        if (isShowEntityList) {
            hideRefreshErrorView()
        }
        super.showEntityList(isShowEntityList)
    }

    override fun showEmptyView(isShowEmptyView: Boolean) {
        if (isShowEmptyView) {
            hideRefreshErrorView()
        }
        super.showEmptyView(isShowEmptyView)
    }

    companion object {
        /**
         * Both the read in initToolbarAttributesFromBundle and the writes use this key, so
         * changing it also breaks restoring bundles saved with the old value.
         */
        private const val TOOLBAR_ATTRIBUTES = "toolbar_argumants"

        @JvmStatic
        fun <ListEntity : Any, DBEntity : Any, EntityAttributes : BaseAttributes,
                EntityViewModel : VaultEntitiesViewModel<ListEntity, DBEntity, EntityAttributes>,
                EntityViewHolder : RecyclerView.ViewHolder,
                EntityPagedListAdapter : PagedListAdapter<ListEntity, EntityViewHolder>,
                EntityListParam : ListAttributes, FragmentScreen : EntityListBottomSheet<ListEntity, DBEntity, EntityAttributes, EntityViewModel, EntityViewHolder, EntityPagedListAdapter, EntityListParam>>
                /**
                 * Delegates to EntityListBaseFragment.newInstance and adds the toolbar settings to
                 * its bundle; bundleModifier runs afterwards, so it can add keys or overwrite the
                 * toolbar entry.
                 */
                newInstance(zuid: Long, sharedViewModelOwnerIdentifier: Int, fragment: FragmentScreen,
                            entityAttributes: BaseAttributes, listAttributes: ListAttributes, toolbarAttributes: BottomSheetToolbarAttributes,
                            bundleModifier: ((Bundle) -> Unit)? = null):
                FragmentScreen {
            return EntityListBaseFragment.newInstance(zuid, fragment, entityAttributes, listAttributes, sharedViewModelOwnerIdentifier) {
                saveToolbarAttributesToBundle(toolbarAttributes, it)
                bundleModifier?.invoke(it)
            }
        }

        /**
         * Returns the same bundle so the call can be chained.
         */
        private fun saveToolbarAttributesToBundle(toolbarAttributes: BottomSheetToolbarAttributes, bundle: Bundle): Bundle {
            return bundle.apply { putParcelable(TOOLBAR_ATTRIBUTES, toolbarAttributes) }
        }
    }
}
