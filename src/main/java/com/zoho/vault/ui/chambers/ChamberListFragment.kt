/*
 * Shows chambers as a searchable, collapsible list with a contextual selection mode. The generic
 * base fragment handles paging, search and selection, and ChamberListViewModel handles folder
 * operations. onCreateView inflates the binding, and the overridden view properties then hand its
 * views to the base class. Deletion starts from the action menu and passes through an online
 * check, a confirmation dialog, a progress dialog and viewModel.deleteFolders; the result arrives
 * on deleteFoldersResult, observed in initiateObservers. Adding launches FolderAddActivity for a
 * result and, on success, opens the new folder's secrets.
 */
package com.zoho.vault.ui.chambers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.extensions.getErrorMessage
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.getAnalytics
import com.zoho.vault.databinding.FragmentChamberListBinding
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.veryShortToast
import com.zoho.vault.ui.common.EntityListBaseFragment
import com.zoho.vault.ui.common.SearchableListFragmentWithActionMode
import kotlin.jvm.JvmStatic
import com.zoho.sdk.vault.db.ChamberAbstract
import com.zoho.sdk.vault.model.AccessLevel

class ChamberListFragment : SearchableListFragmentWithActionMode<CollapsibleFolder, Chamber, ChamberAttributes, ChamberListViewModel, ChamberListItemViewHolder, ChamberPagedListAdapter, ChamberListAttributes>(), ChamberListScreen
{
    companion object
    {
        // Passes a fresh fragment, the zuid and both attribute objects to the shared
        // EntityListBaseFragment.newInstance, so every entity list screen is built the same way.
        @JvmStatic
        fun newInstance(zuid: Long, chamberAttributes: ChamberAttributes, listAttributes: ChamberListAttributes): ChamberListFragment
        {
            return EntityListBaseFragment.newInstance(zuid, ChamberListFragment(), chamberAttributes, listAttributes)
        }
    }

    // Assigned only in onCreateView; every view getter below reads it, so none of them may be used
    // before the view exists.
    private lateinit var binding: FragmentChamberListBinding

    // Forwarded to the toolbar together with the title each time the options menu is created.
    override var filterClickListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = FragmentChamberListBinding.inflate(layoutInflater, container, false);
        return binding.root
    }

    override fun initiateObservers(viewLifecycleOwner: LifecycleOwner)
    {
        super.initiateObservers(viewLifecycleOwner);
        // Both branches close the progress dialog opened in onDeleteConfirmed. Success shows the
        // server message if there is one and leaves selection mode. Failure shows an alert whose
        // callback resets the stored result. Other response types match no branch and are ignored.
        viewModel.deleteFoldersResult.observe(viewLifecycleOwner) { response ->
            when (response)
            {
                is ApiSuccessResponse ->
                {
                    dismissProgressDialog()
                    response.message?.toast()
                    closeSelectionMode()
                }

                is ApiErrorResponse    ->
                {
                    dismissProgressDialog()
                    showErrorAlert(response.getErrorMessage()) { viewModel.deleteFoldersResult.resetResult() }
                }
            }
        }
    }


    override val fragmentName: String get() = "ChamberListFragment"

    override fun getScreenTitle(): String = Util.getString(R.string.chambers_title)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_chamber_list, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // Kept in nullable fields so the search callbacks can toggle them; they stay null until
        // the menu is created, hence the safe calls.
        expandAllChambersMenuItem = menu.findItem(R.id.expandAllChambers)
        collapseAllChambersMenuItem = menu.findItem(R.id.collapseAllChambers)

        prepareSearchView(searchItem)
        toolbarCallback?.setTitle(getScreenTitle(), filterClickListener)
    }

    override fun onSearchExpanded(item: MenuItem)
    {
        super.onSearchExpanded(item)
        // Both bulk expand/collapse items are hidden while search is open, and onSearchCollapsed
        // shows them again.
        expandAllChambersMenuItem?.isVisible = false
        collapseAllChambersMenuItem?.isVisible = false
        getAnalytics().addEvent(VaultEvent.FOLDER_SEARCH_INVOKED)
    }

    override fun onSearchCollapsed(item: MenuItem)
    {
        super.onSearchCollapsed(item)
        expandAllChambersMenuItem?.isVisible = true
        collapseAllChambersMenuItem?.isVisible = true
    }

    // The two chamber items ask the view model to change the collapsed state of all groups and
    // report the event as consumed; any other item goes to the base class.
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            R.id.collapseAllChambers -> viewModel.collapseAllChambers()

            R.id.expandAllChambers   -> viewModel.expandAllChambers()

            else                     -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    override val chamberProvider: ChamberProvider get() = vault.chamberProvider

    // Resolved through viewModelLazy, declared at the bottom, which scopes the view model to
    // getViewModelStoreOwner() and builds it with viewModelFactory on first access.
    override val viewModel: ChamberListViewModel get() = viewModelLazy.value

    override val entityList: RecyclerView get() = binding.chamberListView

    override val emptinessImageView: ImageView get() = binding.emptyView.emptinessImage

    override val emptinessMessageTextView: TextView get() = binding.emptyView.emptinessMessage

    override val emptinessViewContainer: View get() = binding.emptyView.emptyView

    // The delete item is shown only when at least one selected chamber has MANAGE access, and
    // enabled only when the view model permits deletion. The base class runs after these flags are
    // set.
    override fun prepareActionMenu(menu: Menu?)
    {
        menu?.findItem(R.id.item_delete)?.let { deleteItem ->
            deleteItem.isVisible = viewModel.selectedChambers.hasDeletableChamber
            deleteItem.isEnabled = viewModel.isAllowFolderDeletion()
        }

        super.prepareActionMenu(menu)
    }

    // Only delete is handled here; returning false leaves every other item unconsumed.
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean
    {
        return when (item?.itemId)
        {
            R.id.item_delete ->
            {
                onDeleteClicked()
                true
            }

            else             -> false
        }
    }

    // Stops with a toast when offline. With one selection the strings name that chamber; with any
    // other count, for example 3, the plural strings receive the number.
    private fun onDeleteClicked()
    {
        if (!Util.isAppOnline())
        {
            showNotOnlineToast()
            return
        }
        val numberOfFoldersSelected = viewModel.selectedChambers.size

        val title = when (numberOfFoldersSelected)
        {
            1    -> resources.getString(R.string.folder_list_fragment_delete_folder_confirmation_title, viewModel.selectedChambers.first().name)
            else -> resources.getString(R.string.folder_list_fragment_delete_folders_confirmation_title, numberOfFoldersSelected)
        }

        val message = when (numberOfFoldersSelected)
        {
            1    -> resources.getString(R.string.folder_list_fragment_delete_folder_confirmation_message)
            else -> resources.getString(R.string.folder_list_fragment_delete_folders_confirmation_message)
        }

        showConfirmationAlert(title, message, true, R.string.delete_forever_cta) {
            onDeleteConfirmed()
        }
    }

    // The ids are collected before the progress dialog appears, and the same list goes to
    // deleteFolders. The dialog stays open until the observer in initiateObservers dismisses it on
    // success or error.
    private fun onDeleteConfirmed()
    {
        val selectedFolderIdList = arrayListOf<Long>().apply {
            viewModel.selectedChambers.forEach { addAll(arrayListOf(it.chamberId)) }
        }

        val numberOfFoldersSelected = selectedFolderIdList.size

        val message = when (numberOfFoldersSelected)
        {
            1    -> getString(R.string.folder_list_deleting_folder_progress_message, viewModel.selectedChambers.first().name)
            else -> getString(R.string.folder_list_deleting_folders_progress_message, numberOfFoldersSelected)
        }

        showProgressDialog(null, message)
        viewModel.deleteFolders(selectedFolderIdList)
    }

    override val addEntityFab: FloatingActionButton get() = binding.addChamberFab

    // Mirrors the same view model check that onAddEntityFabClicked applies before launching.
    override val isDisableAddEntityFab: Boolean get() = !viewModel.isAllowAddFolder()

    // The checks run in order: being offline, then an admin restriction, each stop with a toast
    // before FolderAddActivity is launched.
    override fun onAddEntityFabClicked(addEntityFab: FloatingActionButton)
    {
        if (!Util.isAppOnline())
        {
            showNotOnlineToast()
            return
        }
        if (!viewModel.isAllowAddFolder())
        {
            getString(R.string.error_add_new_folder_restricted_by_admin).toast()
            return
        }
        // 123 is the request code for adding a new folder, handled in onActivityResult
        startActivityForResult(FolderAddActivity.getIntent(requireContext(), zuid), 123)
    }

    // Only the request code sent from onAddEntityFabClicked is handled here. With RESULT_OK, the
    // returned Intent and its extras must be present because of the non-null assertions, and the
    // new folder's id opens its secrets. Other result codes do nothing, and other request codes go
    // to the base class.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        when (requestCode)
        {
            123  ->
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    val folderId = data!!.extras!!.getLong(" new_folder_id")
                    ChamberSecretListActivity.showChambersSecrets(zuid, requireContext(), folderId)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override val swipeRefreshLayoutView: SwipeRefreshLayout get() = binding.swipeRefreshChamber

    // Outside selection mode a tap opens the chamber's secrets; inside selection mode this method
    // does nothing.
    override fun onChamberClicked(folder: CollapsibleFolder, isSelectionMode: Boolean)
    {
        if (!isSelectionMode)
        {
            ChamberSecretListActivity.showChambersSecrets(zuid, this.requireContext(), folder.chamberId)
        }
    }

    // Selecting a folder without manage permission produces a very short toast.
    override fun onSelectionOfFolderWithOutPermission(folder: CollapsibleFolder)
    {
        getString(R.string.toast_error_no_manage_permission_to_share_or_delete_the_folder).veryShortToast()
    }

    // The flag is shared with the base class through the view model's LiveData.
    override fun isSelectionMode(): MutableLiveData<Boolean> = viewModel.isSelectionMode

    override fun getActionModeMenuId(): Int = R.menu.folder_list_contextual_action_bar_menu

    override val isHideAddEntityFab: Boolean get() = false

    override fun getHasOptionsMenu(): Boolean = true

    // The initializer runs at construction, but the viewModels delegate creates the view model
    // only on the first read of viewModel.
    private val viewModelLazy: Lazy<ChamberListViewModel> = viewModels({ getViewModelStoreOwner() }) { viewModelFactory }
    private var collapseAllChambersMenuItem: MenuItem? = null
    private var expandAllChambersMenuItem: MenuItem? = null
}

/**
 * True when any element has AccessLevel.MANAGE, so a selection with one MANAGE chamber among
 * others qualifies; an empty selection gives false, which hides the delete item.
 */
internal val Iterable<ChamberAbstract>.hasDeletableChamber: Boolean
    //Gets deletable chamber
    get() = firstOrNull { it.accessLevel == AccessLevel.MANAGE } != null
