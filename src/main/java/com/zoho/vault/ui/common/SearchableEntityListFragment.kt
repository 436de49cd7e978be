/*
 * Adds search to a paged entity list fragment, where a menu SearchView drives the view model's
 * search string. Expanding the search item calls onSearchInitiated, which records the scroll
 * position and resets results. Typing stores the query in entityAttributes and posts a delayed
 * online or offline search on searchCallbackHandler, cancelling any search still pending.
 * Collapsing calls onSearchEnded, which clears the query and closes the search. Search visibility,
 * query focus and the pre-search scroll position go into the saved-state bundle, and after restore
 * setupSearch reapplies them to a new SearchView while onRestoreScrollPosition scrolls back.
 */
package com.zoho.vault.ui.common

import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.ui.VaultEntitiesViewModel
import com.zoho.vault.R
import com.zoho.vault.extension.getThemeHintTextColor
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.isFragmentAlive

abstract class SearchableEntityListFragment<ListEntity : Any,
        DBEntity,
        EntityAttributes : BaseAttributes,
        EntityViewModel : VaultEntitiesViewModel<ListEntity, DBEntity, EntityAttributes>,
        EntityViewHolder : RecyclerView.ViewHolder,
        EntityPagedListAdapter : PagedListAdapter<ListEntity, EntityViewHolder>,
        EntityListParam: ListAttributes>
    : EntityListBaseFragment<ListEntity, DBEntity, EntityAttributes, EntityViewModel, EntityViewHolder, EntityPagedListAdapter, EntityListParam>(),
    SearchablePage<EntityAttributes> {

    companion object {
        /**
         * KEY_IS_KEYBOARD_VISIBLE stores the query field's focus flag, not a measured keyboard
         * state.
         */
        private const val KEY_IS_SEARCH_VISIBLE = "is_search_visible"
        private const val KEY_SCROLL_POSITION_BEFORE_SEARCH = "scroll_position_before_search"
        private const val KEY_IS_KEYBOARD_VISIBLE = "is_keyboard_visible"
    }

    /**
     * The focus listener in setupSearch keeps this in step with the query field. When it is false
     * at setup, the field loses focus and the keyboard is hidden.
     */
    private var isSearchCurrentlyFocused: Boolean = false
    override var isSearchVisible: Boolean = false

    open fun isSearchCurrentlyFocused(): Boolean {
        return this.isSearchCurrentlyFocused
    }

    open fun setSearchCurrentlyFocused(isSearchCurrentlyFocused: Boolean) {
        this.isSearchCurrentlyFocused = isSearchCurrentlyFocused
    }


    /**
     * Holds the list position captured when search starts. A value of -1 means there is nothing to
     * restore, and it returns to -1 once the restore scroll has run.
     */
    private var scrollPositionBeforeSearch: Int = -1
    open fun getScrollPositionBeforeSearch() : Int {
        return this.scrollPositionBeforeSearch
    }

    open fun setScrollPositionBeforeSearch(scrollPositionBeforeSearch: Int) {
        this.scrollPositionBeforeSearch = scrollPositionBeforeSearch
    }


    /**
     * Reads and writes go through entityAttributes, so the query is held with the list's
     * attributes rather than in this fragment.
     */
    override val searchString: String?
        get() = entityAttributes.searchString

    open fun setSearchString(value: String?) {
        entityAttributes.searchString = value
    }


    /**
     * Fixed at true, so setSearchResultToInitialState takes the empty-string branch unless a
     * subclass overrides the getter.
     */
    private val isShowEmptyResultForNoSearchQuery = true
    open fun isShowEmptyResultForNoSearchQuery(): Boolean {
        return this.isShowEmptyResultForNoSearchQuery
    }

    private var searchView: SearchView? = null
    protected fun getSearchView() : SearchView? {
        return searchView
    }

    open fun getEntitySearchView(): ViewGroup? {
        return this.searchView
    }

    /**
     * Setting maxWidth to Int.MAX_VALUE lets the expanded SearchView use the full toolbar width,
     * and setupSearch then wires the listeners.
     */
    protected fun prepareSearchView(searchMenuItem: MenuItem?) {
        searchView = searchMenuItem?.actionView as SearchView
        searchView?.maxWidth = Int.MAX_VALUE
        setupSearch(searchMenuItem, searchView!!)
    }

    /**
     * Both runnables re-read searchString when they run, so a debounced search uses the latest
     * query. They do nothing if the fragment is gone or the query is empty, and they differ only
     * in the isApiFetch flag.
     */
    private val searchLaterOffline = Runnable {
        if (isFragmentAlive) {
            val searchString = searchString
            if (!searchString.isNullOrEmpty())
                setSearchString(searchString, isOnline(), false)
        }
    }

    private val searchLaterOnline = Runnable {
        if (isFragmentAlive) {
            val searchString = searchString
            if (!searchString.isNullOrEmpty())
                setSearchString(searchString, isOnline(), true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_SEARCH_VISIBLE, this.isSearchVisible)
        outState.putInt(KEY_SCROLL_POSITION_BEFORE_SEARCH, this.getScrollPositionBeforeSearch())
        outState.putBoolean(KEY_IS_KEYBOARD_VISIBLE, this.isSearchCurrentlyFocused())
    }

    /**
     * The defaults match the field initial values, so a bundle without these keys leaves search
     * hidden, unfocused and with no scroll to restore.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        this.isSearchVisible = savedInstanceState.getBoolean(KEY_IS_SEARCH_VISIBLE, false)
        this.setScrollPositionBeforeSearch(savedInstanceState.getInt(KEY_SCROLL_POSITION_BEFORE_SEARCH, -1))
        this.setSearchCurrentlyFocused(savedInstanceState.getBoolean(KEY_IS_KEYBOARD_VISIBLE, false))
    }

    /**
     * Falls back to the pre-search position only when the parent restored nothing and no search
     * result is showing. It returns true as soon as the 400 ms delayed scroll is scheduled, before
     * that scroll runs.
     */
    override fun onRestoreScrollPosition(): Boolean {
        if (super.onRestoreScrollPosition()) {
            return true
        } else if (!viewModel.isSearchResult() && getScrollPositionBeforeSearch() > -1) {
            entityList?.postDelayed({
                // The search state may have changed before this delayed scroll runs
                if (!viewModel.isSearchResult() && getScrollPositionBeforeSearch() > -1) {
                    entityList?.scrollToPosition(getScrollPositionBeforeSearch())
                    // Reset so the saved position is applied only once.
                    setScrollPositionBeforeSearch(-1)
                }
            }, 400)
            return true
        }
        return false
    }

    open fun setupSearch(searchMenuItem: MenuItem?, searchView: SearchView) {
        // After a restore, the item is expanded and navigation hidden only if the view is still
        // iconified. The query text is then refilled without being submitted.
        if (isSearchVisible) {
            if (searchView.isIconified) {
                searchView.isIconified = false
                searchMenuItem?.expandActionView()
                showNavigationViews(false, false)
            }
            searchView.setQuery(searchString, false)
            isSearchVisible = true
            if (!isSearchCurrentlyFocused()) {
                searchView.clearFocus()
                searchView.hideKeyboard()
            }
        }

        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            this.setSearchCurrentlyFocused(hasFocus)
        }
        searchView.setOnQueryTextListener(getSearchQueryChangeListener())
        searchMenuItem?.setOnActionExpandListener(getSearchMenuExpandListener())

        searchView.queryHint = getQueryHint()
        val cancelButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
        cancelButton.setColorFilter(requireContext().getThemeIconColor())
        val searchText = searchView.findViewById<EditText>(R.id.search_src_text)
        // Limits query length to the app's common edit-text maximum from resources.
        searchText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(searchText.resources.getInteger(R.integer.common_edit_text_char_max_length)))
        searchText.setTextColor(requireContext().getThemeTextColor())
        searchText.setHintTextColor(requireContext().getThemeHintTextColor())
    }

    override fun adjustTitleRelatedUi() {
        super.adjustTitleRelatedUi()
        // The query hint depends on the title, so it is refreshed whenever the title UI changes.
        searchView?.queryHint = getQueryHint()
    }

    /**
     * Hands the view model the query, the online state, the API-fetch flag and this fragment's
     * searchAttributeModifier.
     */
    private fun setSearchString(searchString: String?, isOnline: Boolean?, isApiFetch: Boolean) {
        viewModel.setSearchString(searchString, isOnline, isApiFetch, this::searchAttributeModifier)
    }

    /**
     * Handler() with no Looper argument binds to the looper of the thread that constructs the
     * fragment, and the debounced searches run on that thread.
     */
    private val searchCallbackHandler: Handler = Handler()
    private val searchQueryChangeListener = object : SearchView.OnQueryTextListener {

        // Submitting cancels any pending debounced search. A non-blank query is searched at once
        // with API fetch, and a blank one resets the results. Either way the keyboard is hidden
        // and focus cleared, and returning true stops SearchView's default submit action.
        override fun onQueryTextSubmit(query: String?): Boolean {
            if (!isSearchVisible) {
                return true
            }

            searchCallbackHandler.removeCallbacks(searchLaterOffline)
            searchCallbackHandler.removeCallbacks(searchLaterOnline)
            if (query.isNullOrBlank()) {
                onRefreshLoading(isRefreshing = false)
                setSearchResultToInitialState()
            } else {
                setSearchString(query, isOnline(), true)
            }

            getEntitySearchView()?.hideKeyboard()
            getEntitySearchView()?.clearFocus()
            return true
        }

        // Each change stores the text in entityAttributes at once but delays the search: 1200 ms
        // when a proper search API is available and the device is online, otherwise 300 ms. If "a"
        // then "ab" are typed within that delay, the runnable posted for "a" is removed, so one
        // search runs and reads "ab".
        override fun onQueryTextChange(newText: String?): Boolean {
            if (!isSearchVisible) {
                return true
            }

            searchCallbackHandler.removeCallbacks(searchLaterOffline)
            searchCallbackHandler.removeCallbacks(searchLaterOnline)
            setSearchString(newText)
            if (newText.isNullOrBlank()) {
                onRefreshLoading(isRefreshing = false)
                setSearchResultToInitialState()
            } else {
                if (isProperSearchApiAvailable() && isOnline()) {
                    searchCallbackHandler.postDelayed(searchLaterOnline, 1200)
                } else {
                    searchCallbackHandler.postDelayed(searchLaterOffline, 300)
                }
            }
            return true
        }
    }

    open fun getSearchQueryChangeListener(): SearchView.OnQueryTextListener {
        return searchQueryChangeListener
    }


    /**
     * Forwards to the host activity only when it implements SearchStateChangeListener.
     */
    override fun onSearchExpanded(item: MenuItem) {
        if(requireActivity() is SearchStateChangeListener) {
            (requireActivity() as SearchStateChangeListener).onSearchExpanded(item)
        }
    }

    override fun onSearchCollapsed(item: MenuItem) {
        if(requireActivity() is SearchStateChangeListener) {
            (requireActivity() as SearchStateChangeListener).onSearchCollapsed(item)
        }
    }

    /**
     * The scroll position is captured before setSearchResultToInitialState resets the results.
     */
    fun onSearchInitiated() {
        isSearchVisible = true
        searchCallbackHandler.removeCallbacks(searchLaterOffline)
        searchCallbackHandler.removeCallbacks(searchLaterOnline)
        setScrollPositionBeforeSearch(getCurrentScrollPosition())
        setSearchResultToInitialState()
        showNavigationViews(isShow = false, isAnimation = false)
    }

    /**
     * Clearing the query and closing the view model's search brings back the normal list. Turning
     * off the loading indicator is posted, so it runs after the current message on the handler's
     * thread.
     */
    fun onSearchEnded() {
        isSearchVisible = false
        searchCallbackHandler.removeCallbacks(searchLaterOffline)
        searchCallbackHandler.removeCallbacks(searchLaterOnline)
        setSearchString(null)
        viewModel.closeSearch()
        showNavigationViews(isShow = true, isAnimation = false)

        searchCallbackHandler.post {
            onRefreshLoading(isRefreshing = false)
        }
    }

    /**
     * Expand and collapse each run this fragment's own handling first and then notify the
     * activity. Returning true lets the item expand or collapse.
     */
    private val searchMenuExpandListener = object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            onSearchInitiated()
            onSearchExpanded(item)
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            onSearchEnded()
            onSearchCollapsed(item)
            return true
        }

    }


    open fun getSearchMenuExpandListener(): MenuItem.OnActionExpandListener {
        return this.searchMenuExpandListener
    }


    /**
     * With the empty-result option, an empty query is set offline and without API fetch. Otherwise
     * a null query is set with the current online state and API fetch.
     */
    open fun setSearchResultToInitialState() {
        if (isShowEmptyResultForNoSearchQuery()) {
            setSearchString("", false, false)
        } else {
            setSearchString(null, isOnline(), true)
        }
    }

}
