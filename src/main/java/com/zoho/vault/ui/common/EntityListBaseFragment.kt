/*
 * Drives a paged entity-list screen. It reads entity and list attributes from saved state or
 * arguments, asks the view model to show entities for the initial filter or the last one, and
 * shows the resulting PagedList in a RecyclerView with pull-to-refresh, an empty view and an add
 * FAB. LiveData observers on the title, filter attributes, refresh and load-more states and the
 * entity list update the toolbar, return the list to the top after refreshes the user has not
 * scrolled through, and schedule the empty-view check. newInstance writes the same bundle keys
 * that onCreate reads back.
 */
package com.zoho.vault.ui.common

import android.content.res.ColorStateList
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.vault.R
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.sdk.vault.repository.Status
import com.zoho.sdk.vault.ui.VaultEntitiesViewModel
import com.zoho.vault.extension.isFragmentAlive
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.BottomNavigationParent
import com.zoho.vault.interfaces.ToolbarCallback

/**
 * Disables fab Visually
 * When disabled, sets the elevation to zero and background tint color to disabled color.
 * When enabled, the elevation and the color is reverted to the default color.
 * This only changes the visual representation of enabled and disabled states, not the click behaviour.
 */
internal fun FloatingActionButton.disableFabVisually(isDisable: Boolean) {
    // Only the look changes: a click on a greyed FAB still reaches its listener.
    if (isDisable) {
        compatElevation = 0f
        backgroundTintList =
            ColorStateList.valueOf(context.resources.getColor(R.color.vault_theme_disabled_text_color))
    } else {
        compatElevation = context.resources.getDimension(R.dimen.cardview_default_elevation)
        backgroundTintList = ColorStateList.valueOf(context.getColorAccent())
    }
}


/**
 * Base fragment for entity list screens.
 */

abstract class EntityListBaseFragment<ListEntity : Any, DBEntity, EntityAttributes : BaseAttributes, EntityViewModel : VaultEntitiesViewModel<ListEntity, DBEntity, EntityAttributes>, EntityViewHolder : RecyclerView.ViewHolder, EntityPagedListAdapter : PagedListAdapter<ListEntity, EntityViewHolder>, EntityListParam : ListAttributes> :
    VaultBaseFragment(), GeneralListScreen<EntityListParam>, EntityListAbstract<ListEntity, DBEntity, EntityAttributes, EntityViewModel, EntityViewHolder, EntityPagedListAdapter> {

    /**
     * Set on attach only when the host implements BottomNavigationParent, and cleared on detach;
     * showNavigationViews uses it to toggle the bottom bar.
     */
    protected var bottomNavigationCallback: BottomNavigationParent? = null
        private set

    override lateinit var entityAttributes: EntityAttributes

    override lateinit var listAttributes: EntityListParam

    /**
     * Cast with as?, so a host that is not a ToolbarCallback leaves this null, and title updates
     * are then skipped.
     */
    protected var toolbarCallback: ToolbarCallback? = null
        private set

    private val isShowEmptyResultForNoSearchQuery: Boolean = true

    /**
     * Reset in onCreate. The first PagedList is submitted at once; every later one is submitted
     * after a 300 ms delay.
     */
    open var isFirstLoad: Boolean = true

    open var currentListTitle: String = ""

    open val isScreenTitleShownInActivityToolbar: Boolean = true

    /**
     * Read from the saved bundle; -1 means nothing is saved. A positive value is reset to -1 400
     * ms after the entity list next emits.
     */
    open var scrollPositionBeforeRecreate = -1

    /**
     * Set to false while a refresh runs, so that the delayed jump to the top can proceed. A drag,
     * or the automatic scroll itself, sets it back to true.
     */
    private var isUserScrolled = true

    private val scrollToTopListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                entityList?.removeOnScrollListener(this)
                entityList?.addOnScrollListener(userScrollListener)
            }
        }
    }

    /**
     * Added after the automatic jump to position 0 during a refresh. The first drag removes it and
     * marks the scroll as user-driven, which stops the pending smooth scroll after SUCCESS.
     */
    private val userScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                entityList?.removeOnScrollListener(this)
                isUserScrolled = true //user only controls the scroll
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        toolbarCallback = context as? ToolbarCallback
        if (context is BottomNavigationParent) {
            bottomNavigationCallback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        toolbarCallback = null
        bottomNavigationCallback = null
    }

    open fun adjustTitleRelatedUi() {
        if (isScreenTitleShownInActivityToolbar) {
            // The title is clickable only when filterClickListener is non-null, following
            // ToolbarCallback.setTitle.
            toolbarCallback?.setTitle(getScreenTitle(), filterClickListener)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu can be created before the fragment is resumed; in that case onResume pushes the
        // title instead.
        if (isResumed) {
            adjustTitleRelatedUi()
        }
    }

    override fun getScreenTitle(): String {
        // A default title from the list attributes wins over the title observed from the view
        // model.
        return listAttributes.defaultScreenTitleIfAny ?: currentListTitle
    }

    open fun getCurrentScrollPosition(): Int {
        // Takes the middle of the completely visible range. Items 4 to 9 give (4 + 9) / 2 = 6.
        // When no item is completely visible, both calls return -1, giving -1. Without a list or a
        // LinearLayoutManager the result is 0.
        entityList?.let { recyclerView ->
            (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                val firstCompleteVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                return ((firstCompleteVisibleItem + lastVisibleItem) / 2)
            }
        }
        return 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        onSaveEntityAttributes(outState)
        onSaveListAttributes(outState)
        // Stored under the key that onRestoreInstanceState reads back during onCreate.
        outState.putInt("last_scroll_position", getCurrentScrollPosition())
    }

    /**
     * Both supertypes declare this method, so Kotlin needs an explicit choice; the owner from
     * VaultBaseFragment is used.
     */
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = super<VaultBaseFragment>.getViewModelStoreOwner()

    open fun onSaveEntityAttributes(outState: Bundle) {
        saveEntityParamsToBundle(entityAttributes, outState)
    }

    open fun onSaveListAttributes(outState: Bundle) {
        saveListAttributesToBundle(listAttributes, outState)
    }

    open fun onRestoreInstanceState(savedInstanceState: Bundle) {
        scrollPositionBeforeRecreate = savedInstanceState.getInt("last_scroll_position", -1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirstLoad = true
        // Runs before the attributes are read, so the saved scroll position is in place before the
        // observers attach in onViewCreated.
        savedInstanceState?.let { onRestoreInstanceState(it) }
        initEntityAttributes(savedInstanceState, arguments)
        initListAttributes(savedInstanceState, arguments)
        // A fresh screen starts from initialListAttribute. After recreation, the view model's
        // current filter is reused when it holds one.
        viewModel.showEntity(
            if (savedInstanceState == null) initialListAttribute else {
                viewModel.getCurrentFilterAttribute() ?: initialListAttribute
            }
        )
    }

    open fun initEntityAttributes(savedInstanceState: Bundle?, arguments: Bundle?) {
        // Saved state takes precedence over arguments. A missing bundle or parcelable throws at
        // the !! operator.
        entityAttributes = (savedInstanceState ?: arguments)!!.getParcelable("entity_param_extra")!!
    }

    open fun initListAttributes(savedInstanceState: Bundle?, arguments: Bundle?) {
        listAttributes = (savedInstanceState ?: arguments)!!.getParcelable("entity_list_param_extra")!!
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with the empty view hidden; showEmptyViewRunnable later decides between the list
        // and the empty view.
        showEmptyView(false)
        initiateObservers(viewLifecycleOwner)
        initAdapter()
        swipeRefreshLayoutView?.setOnRefreshListener { onPullDownRefresh() }
        addEntityFab?.let { fab ->
            fab.setOnClickListener { onAddEntityFabClicked(addEntityFab!!) }
            // isHideAddEntityFab hides the FAB entirely. Otherwise isDisableAddEntityFab only
            // greys it out, and clicks still call onAddEntityFabClicked.
            if (isHideAddEntityFab) {
                fab.isVisible = false
            } else {
                fab.disableFabVisually(isDisableAddEntityFab)
            }
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        adjustTitleRelatedUi()
        // Starts a first load only when nothing was ever cached and no refresh is already loading.
        // This avoids starting a second refresh on each resume.
        if (!isEntityCachedAtLeastOnce && viewModel.refreshState.value != NetworkState.LOADING) onPullDownRefresh()
    }

    private fun initAdapter() {
        entityPagedListAdapter.apply { setHasStableIds(false) }.also { adapter ->
            entityList?.apply {
                this.adapter = adapter
                // GridLayoutManager extends LinearLayoutManager, so the cast in
                // getCurrentScrollPosition succeeds with this single-column grid.
                layoutManager = GridLayoutManager(this.context, 1)
            }
        }
    }

    protected fun onPullDownRefresh() {
        val isOnline = isOnline()
        // A changed online state is handled by the view model itself
        if (viewModel.switchIsOnline(isOnline)) {
            // Four cases. If the online state changed and the device is now offline, a toast shows
            // and the spinner stops. If it changed and the device is online, nothing more is done
            // here. If it is unchanged and offline, a toast shows and the spinner stops. If it is
            // unchanged and online, a refresh is requested.
            if (!isOnline) {
                showNotOnlineToast()
                onRefreshLoading(false)
            }
        } else if (!isOnline) {
            showNotOnlineToast()
            onRefreshLoading(false)
        } else {
            viewModel.refresh()
        }
    }

    protected open fun showNavigationViews(isShow: Boolean, isAnimation: Boolean) {
        bottomNavigationCallback?.showBottomNavigation(isShow, isAnimation)
        // The FAB is visible only when the navigation views are shown and the FAB is not
        // configured as hidden.
        addEntityFab?.isVisible = !isHideAddEntityFab && isShow
    }

    protected open fun initiateObservers(viewLifecycleOwner: LifecycleOwner) {
        viewModel.currentListTitle.observe(viewLifecycleOwner, Observer { title ->
            if (title != null && currentListTitle != title) {
                currentListTitle = title
                if (isResumed) adjustTitleRelatedUi()
            }
        })
        viewModel.getCurrentFilterAttributeLive().observe(viewLifecycleOwner, Observer { updatedEntityAttributes: EntityAttributes ->
            onEntityAttributesUpdated(entityAttributes, updatedEntityAttributes)
            onEntityAttributesUpdated(updatedEntityAttributes)
        })
        // Load-more failures only produce a toast; a FAILED state is expected to carry an
        // exception, or the !! throws.
        viewModel.loadMoreNetworkState.observe(viewLifecycleOwner, Observer { state ->
            if (state.status == Status.FAILED) state.exception!!.toastVaultError()
        })
        viewModel.refreshState.observe(viewLifecycleOwner, Observer { state ->
            onRefreshLoading(state == NetworkState.LOADING)
            hideRefreshErrorView()
            when (state.status) {
                Status.RUNNING -> {
                    // While a search string is set, after the long population delay the list jumps
                    // to position 0. This happens only if the user has not dragged and the data is
                    // not a search result; drag tracking then starts on the next frame.
                    isUserScrolled = false
                    if (viewModel.getSearchString() != "") {
                        entityList?.postDelayed({
                            if (!isUserScrolled && !viewModel.isSearchResult()) {
                                entityList?.scrollToPosition(0)
                                entityList?.post { entityList?.addOnScrollListener(userScrollListener) }
                            }
                        }, resources.getInteger(R.integer.long_delay_for_population_from_db).toLong())
                    }
                }
                // Drag tracking stops here. After the shorter delay, the list smooth-scrolls to
                // the top unless the user scrolled or the data is a search result.
                Status.SUCCESS -> {
                    entityList?.removeOnScrollListener(userScrollListener)
                    if (!viewModel.isSearchResult()) entityList?.postDelayed({
                        if (!isUserScrolled && !viewModel.isSearchResult()) {
                            entityList?.smoothScrollToPosition(0)
                            isUserScrolled = true
                        }
                    }, resources.getInteger(R.integer.delay_for_population_from_db).toLong())
                    checkAndShowNoDataView()
                }
                Status.FAILED -> {
                    // When toastVaultError returns a message, the alert shows only while resumed.
                    // The no-data check runs only if nothing is loading and the current snapshot
                    // is empty; a null list counts as not empty.
                    val message = state.exception!!.toastVaultError()
                    if (message != null) {
                        showRefreshError(
                            message, isResumed, !isDataLoading() && viewModel.entities.value?.snapshot()?.isEmpty() ?: false
                        )
                    } else {
                        checkAndShowNoDataView()
                    }
                }
                else -> {}
            }
        })
        viewModel.entities.observe(viewLifecycleOwner, Observer {
            // Each later list waits 300 ms and is dropped if the fragment is no longer alive by
            // then.
            if (isFirstLoad) {
                onEntityListFetched(it)
                isFirstLoad = false
            } else {
                Handler().postDelayed({
                    if (isFragmentAlive) {
                        onEntityListFetched(it)
                    }
                }, 300)
            }
            // These run on every emission, before any delayed submit has taken place.
            onRestoreScrollPosition()
            checkAndShowNoDataView()
        })
    }

    open fun showRefreshError(errorMessage: String, isResumed: Boolean, isNoDataAvailable: Boolean) {
        if (isNoDataAvailable) {
            checkAndShowNoDataView()
        }
        if (isResumed) showErrorAlert(errorMessage)
    }

    open fun onEntityAttributesUpdated(updatedEntityAttributes: EntityAttributes) {
        // Keeps the copy returned by performDeepCopy rather than the emitted object.
        entityAttributes = viewModel.performDeepCopy(updatedEntityAttributes)
    }

    open fun onRestoreScrollPosition(): Boolean {
        // Values of 0 and -1 both return false. A positive value returns true and is reset to -1
        // after 400 ms.
        if (scrollPositionBeforeRecreate > 0) {
            entityList?.run {
                // Clear the saved scroll position after a short delay
                postDelayed({
                    if (scrollPositionBeforeRecreate > 0) {
                        scrollPositionBeforeRecreate = -1
                    }
                }, 400)
            }
            return true
        }
        return false
    }

    private fun checkAndShowNoDataView() {
        // The check waits 100 ms while loading and 300 ms otherwise.
        if (isDataLoading()) showNoDataViewIfListIsEmpty(100) else showNoDataViewIfListIsEmpty(300)
    }

    private fun isDataLoading(): Boolean =
        viewModel.refreshState.value == NetworkState.LOADING || viewModel.loadMoreNetworkState.value == NetworkState.LOADING

    private fun showNoDataViewIfListIsEmpty(delay: Long? = null) {
        // Cancels any pending check, so that only the most recently scheduled one runs.
        showEmptyViewHandle.removeCallbacks(showEmptyViewRunnable)
        delay?.let { showEmptyViewHandle.postDelayed(showEmptyViewRunnable, delay) } ?: showEmptyViewHandle.post(showEmptyViewRunnable)
    }

    private val showEmptyViewHandle = Handler()

    /**
     * An empty list while loading shows nothing new. An empty list when idle shows the empty view.
     * Any other case, including a null list, shows the list.
     */
    private val showEmptyViewRunnable = Runnable {
        if (isFragmentAlive) {
            val isEmptyList = viewModel.entities.value?.snapshot()?.isEmpty() ?: false
            if (!isEmptyList || !isDataLoading()) {
                if (isEmptyList) showEmptyView(true)
                else showEntityList(true)
            }
        }
    }

    fun scrollToTop() {
        // Posted so that the scroll runs after any pending layout pass.
        entityList?.post { entityList?.smoothScrollToPosition(0) }
    }

    open fun onRefreshLoading(isRefreshing: Boolean) {
        swipeRefreshLayoutView?.setRefreshing(isRefreshing)
    }

    open fun onEntityListFetched(pagedList: PagedList<ListEntity>) {
        // The safe cast skips the submit when the RecyclerView holds a different adapter.
        entityList?.let { (it.adapter as? PagedListAdapter<ListEntity, *>)?.submitList(pagedList) }
    }

    open fun showEntityList(isShowEntityList: Boolean) {
        // Showing the list always hides the empty view, but hiding the list leaves the empty view
        // as it was.
        if (isShowEntityList) showEmptyView(false)
        entityList?.isVisible = isShowEntityList
    }

    open fun showEmptyView(isShowEmptyView: Boolean) {
        emptinessViewContainer?.isVisible = isShowEmptyView
        if (isShowEmptyView) {
            // The description doubles as the image's contentDescription for accessibility.
            val message = emptinessDescription
            emptinessMessageTextView?.text = message
            emptinessImageView?.let { imageView ->
                imageView.setImageDrawable(emptinessImage)
                imageView.contentDescription = message
            }
        }
    }

    open fun hideRefreshErrorView() {}

    /**
     * Called with the previous and the new attributes before onEntityAttributesUpdated stores the
     * new value; it does nothing by default.
     */
    open fun onEntityAttributesUpdated(previousAttributes: EntityAttributes, currentAttributes: EntityAttributes) {}

    companion object {

        /**
         * Uses the key that initEntityAttributes reads, whether the bundle comes from arguments or
         * saved state.
         */
        private fun <EntityAttributes : BaseAttributes> saveEntityParamsToBundle(entityAttributes: EntityAttributes, bundle: Bundle) =
            bundle.apply { putParcelable("entity_param_extra", entityAttributes) }

        private fun <ListParam : ListAttributes> saveListAttributesToBundle(listAttributes: ListParam, bundle: Bundle) =
            bundle.apply { putParcelable("entity_list_param_extra", listAttributes) }

        @JvmStatic
        fun <
                ListEntity,
                DBEntity,
                EntityAttributes : BaseAttributes,
                EntityViewModel : VaultEntitiesViewModel<ListEntity, DBEntity, EntityAttributes>,
                EntityViewHolder : RecyclerView.ViewHolder,
                EntityPagedListAdapter : PagedListAdapter<ListEntity, EntityViewHolder>,
                EntityListParam : ListAttributes,
                EntityListScreen
                > newInstance(
            zuid: Long,
            fragment: EntityListScreen,
            entityAttributes: BaseAttributes,
            listAttributes: ListAttributes,
            sharedViewModelOwnerIdentifier: Int = 1,
            bundleModifier: ((bundle: Bundle) -> Unit)? = null
        ): EntityListScreen where EntityListScreen : EntityListBaseFragment<ListEntity, DBEntity, EntityAttributes, EntityViewModel, EntityViewHolder, EntityPagedListAdapter, EntityListParam> {

            // Reuses any existing arguments, so earlier keys are kept unless overwritten below.
            val bundle = fragment.arguments ?: Bundle()

            bundle.addZuid(zuid)
            ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(bundle, sharedViewModelOwnerIdentifier)
            saveEntityParamsToBundle(entityAttributes, bundle)
            saveListAttributesToBundle(listAttributes, bundle)
            // Runs last, so it can add keys or overwrite any of the values written above.
            bundleModifier?.invoke(bundle)

            return fragment.apply {
                arguments = bundle
            }
        }

    }


}
