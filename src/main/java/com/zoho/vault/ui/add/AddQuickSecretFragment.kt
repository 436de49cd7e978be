/*
 * Lets the user pick a website to add a password for, from a three-column grid of popular sites or
 * from search results over the stored websites. The view model is scoped to this fragment and
 * holds the search text and the live queries; the fragment only turns their values into adapters.
 * Typing goes through showSearch, which switches between the grid and the result list and pushes
 * non-empty text into the view model. The preset folder id and the web type id are passed into
 * both adapters, and the host activity must implement ToolbarCallback.
 */
package com.zoho.vault.ui.add

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.sdk.vault.db.Website
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.ui.QuickAddViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentAddQuickSecretBinding
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.VaultBaseFragment

/**
 * Quick add of a website password: a grid of popular sites, a search over the known websites, and
 * a row to add the typed text as a new site. A tap opens the add screen for the web type. The
 * "Categories" menu item opens the other secret types.
 */
class AddQuickSecretFragment : VaultBaseFragment() {

    /**
     * Set from the host on attach and dropped on detach, so it is only used while the fragment is
     * attached.
     */
    private var toolbarCallback: ToolbarCallback? = null
    private lateinit var binding: FragmentAddQuickSecretBinding
    /**
     * Null when no folder was preset, because a stored 0 is read as none.
     */
    private var preSelectedFolderId: Long? = null
    private lateinit var searchListAdapter: SearchListAdapter

    /**
     * The view model is scoped to this fragment, so the search text outlives the view and is
     * restored by the last call in onViewCreated.
     */
    private val quickAddViewModel: QuickAddViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return QuickAddViewModel(vault.websitesProvider) as T
            }
        }).get(QuickAddViewModel::class.java)
    }

    companion object {
        private const val OTHER_SECRET_TYPES_MENU_ID = 1

        /**
         * The folder id is stored only when given, under the same key as the folder extra of
         * AddSecretActivity.
         */
        fun getInstance(zuid: Long, preSelectedFolderId: Long?): AddQuickSecretFragment {
            val fragment = AddQuickSecretFragment()
            val bundle = Bundle()
            bundle.addZuid(zuid)
            preSelectedFolderId?.let {
                bundle.putLong("default_folder_id_extras", it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override val fragmentName: String
        get() = "AddQuickSecretFragment"

    override fun getScreenTitle(): String {
        return getString(R.string.edit_secret_activity_add_secret_title_for_website)
    }

    override fun getHasOptionsMenu(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement ToolbarCallback fails here with a ClassCastException.
        toolbarCallback = context as ToolbarCallback
        toolbarCallback?.setTitle(getScreenTitle())
    }

    override fun onDetach() {
        super.onDetach()
        toolbarCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preSelectedFolderId = requireArguments().getLong("default_folder_id_extras", 0L)
            .let {
                if (it == 0L) null else it
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddQuickSecretBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val websitesProvider = vault.websitesProvider
        val webAccountId = vault.secretTypeProvider.webSecretId
        // Sites come from the local table; an empty table is filled from the server and the live
        // queries below update by themselves.
        if (!websitesProvider.isQuickWebsitesFetched()) {
            websitesProvider.fetchWebsites(isLogoRequired = true)
        }

        binding.popularSitesGridView.layoutManager = GridLayoutManager(requireContext(), 3)
        // Each emission of the popular sites builds a new adapter over the whole list.
        quickAddViewModel.getPopularSites().observe(viewLifecycleOwner) { sites ->
            binding.popularSitesGridView.adapter = PopularSitesAdapter(
                requireActivity(), sites, preSelectedFolderId, webAccountId, websitesProvider
            )
        }

        searchListAdapter = SearchListAdapter(requireActivity(), preSelectedFolderId, webAccountId, websitesProvider)
        binding.searchResultList.layoutManager = LinearLayoutManager(requireContext())
        binding.searchResultList.adapter = searchListAdapter
        // Results that arrive before any search text is set are dropped.
        quickAddViewModel.searchResult.observe(viewLifecycleOwner) { websites ->
            val searchString = quickAddViewModel.searchString.value ?: return@observe
            // Row 0 is the custom-site row, carrying the search text in its websiteId.
            searchListAdapter.websites = ArrayList<Website>().apply {
                add(Website(websiteId = searchString))
                // Example: for the text "mail" with two matches the list has three rows, the
                // custom row and then the two matches.
                addAll(websites)
            }
        }

        binding.websiteSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves a submit to the SearchView's default handling, because the
            // list already follows each change.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // The text is trimmed, so spaces alone count as empty and show the grid.
                showSearch(newText?.trim() ?: "")
                return true
            }
        })
        // Shows the grid or the list that fits the text kept in the view model, for example after
        // the view is recreated.
        showSearch(quickAddViewModel.searchString.value ?: "")
    }

    private fun showSearch(searchString: String) {
        // Clearing the text only swaps the views. The view model keeps the last search, so its
        // results stay in the hidden list.
        val isSearching = searchString.isNotEmpty()
        binding.popularSitesParentView.isVisible = !isSearching
        binding.searchResultView.isVisible = isSearching
        // Setting an equal value would still notify the LiveData's observers, so only a changed
        // text is written.
        if (isSearching && quickAddViewModel.searchString.value != searchString) {
            quickAddViewModel.searchString.value = searchString
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Shown in the toolbar when there is room, otherwise in the overflow menu.
        menu.add(Menu.NONE, OTHER_SECRET_TYPES_MENU_ID, Menu.NONE, R.string.common_term_categories)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item is consumed even when the host is not an AddSecretActivity, and then nothing
        // opens.
        return if (item.itemId == OTHER_SECRET_TYPES_MENU_ID) {
            (activity as? AddSecretActivity)?.openOtherSecretTypes()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
