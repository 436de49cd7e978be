/*
 * Lists secrets in a searchable, filterable fragment with a contextual action mode that acts on
 * several selected secrets at once: moving to trash, restoring, deleting, emptying trash, sharing
 * and adding to a folder. Trash operations go to the list view model after a confirmation dialog,
 * and a progress dialog stays up until trashOperationResult is observed. Adding to a folder opens
 * a folder-picking bottom sheet, reads the chosen folder from a fragment-scoped
 * ChamberListViewModel, and hands it with the selection to AddPasswordsToFolderViewModel. The
 * companion flag reloadOnNextResumeAlone triggers one refresh on the next resume once it is set,
 * and it is cleared whenever the view is created.
 */
package com.zoho.vault.ui.secrets

import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.isDeletableByMe
import com.zoho.sdk.vault.extensions.isManageableByMe
import com.zoho.sdk.vault.extensions.isRestorableByMe
import com.zoho.sdk.vault.extensions.isShareableByMe
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import android.content.Context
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
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.TrashOperation
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.databinding.FragmentSecretListBinding
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.extension.veryShortToast
import com.zoho.vault.interfaces.ShareCallback
import com.zoho.vault.ui.add.AddSecretActivity
import com.zoho.vault.ui.chambers.AddPasswordsToFolderViewModel
import com.zoho.vault.ui.chambers.AddToFolderSelectionBottomSheet
import com.zoho.vault.ui.chambers.ChamberListAttributes
import com.zoho.vault.ui.chambers.ChamberListViewModel
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.EntityListBaseFragment
import com.zoho.vault.ui.common.SearchableListFragmentWithActionMode
import com.zoho.vault.ui.list.FiltersBottomSheet
import com.zoho.vault.ui.login.ShortcutsActivity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * True once any secret has the PERSONAL classification, and false for an empty selection.
 */
internal val Iterable<SecretInfo>.hasPersonalPasswords: Boolean
    get() = any {secretInfo -> secretInfo.classification == Classification.PERSONAL }

/**
 * This helper and the three below follow one pattern: true once any secret passes the matching
 * permission check for the given user, false for an empty selection. prepareActionMenu uses them,
 * so an action shows if even one selected secret qualifies.
 */
internal fun Iterable<SecretInfo>.hasDeletableSecret(currentUser: CurrentUser) = any { secretInfo ->
    secretInfo.isDeletableByMe(currentUser) }

internal fun Iterable<SecretInfo>.hasManageablePasswords(currentUser: CurrentUser) = any { secretInfo ->
    secretInfo.isManageableByMe(currentUser) }

internal fun Iterable<SecretInfo>.hasRestorableSecret(currentUser: CurrentUser) = any { secretInfo ->
    secretInfo.isRestorableByMe(currentUser) }

internal fun Iterable<SecretInfo>.hasSharableSecret(currentUser: CurrentUser) = any { secretInfo ->
    secretInfo.isShareableByMe(currentUser) }

open class SecretListFragment : SearchableListFragmentWithActionMode<SecretInfo, Secret, SecretAttributes,
        SecretListViewModel, SecretListItemViewHolder, SecretPagedListAdapter, SecretListAttributes>(), SecretListScreen {
    private lateinit var binding : FragmentSecretListBinding
    private var emptyTrashMenuItem: MenuItem? = null
    override val viewModel by viewModels<SecretListViewModel>(
        ownerProducer = { getViewModelStoreOwner() },
        factoryProducer = { viewModelFactory }
    )
    override val fragmentName: String = "SecretListFragment"
    /**
     * Set by the SEARCH shortcut and consumed in onPrepareOptionsMenu, so the search view is
     * expanded once and not on later menu preparations.
     */
    private var openSearchByShortCut = AtomicBoolean(false)

    /**
     * Scoped to this fragment, not the shared owner. addToFolder refreshes it and reads the picked
     * folder from its selectedChambers.
     */
    private val chamberListViewModel: ChamberListViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    ChamberListViewModel(vault.chamberProvider) as T
            }
        }
    )

    private val addPasswordsToFolderViewModel: AddPasswordsToFolderViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AddPasswordsToFolderViewModel(requireActivity().application, vault.chamberProvider) as T
            }
        }
    )

    /**
     * Opens the filter sheet with the current filter and secret type; both are passed as null when
     * there is no current filter attribute.
     */
    override val filterClickListener: () -> Unit = {
        FiltersBottomSheet.newInstance(zuid, parentViewModelOwnerIdentifier, viewModel.getCurrentFilterAttribute()?.secretFilter, viewModel.getCurrentFilterAttribute()?.secretTypeId)
            .show(childFragmentManager, "tag_filter_bottom_sheet")
    }

    private var mShareCallback: ShareCallback? = null

    /**
     * Read from the vault on every access, not cached in the fragment.
     */
    override val currentUser: CurrentUser
        get() = vault.currentUser

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ShareCallback)?.let { mShareCallback = it }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the detached activity is not held by the fragment.
        mShareCallback = null
    }

    override val entityList: RecyclerView
        get() = binding.secretList

    override val emptinessImageView: ImageView
        get() = binding.emptyView.emptinessImage

    override val emptinessMessageTextView: TextView
        get() = binding.emptyView.emptinessMessage

    override val emptinessViewContainer: View
        get() = binding.emptyView.emptyView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Resets the companion flag, so a reload requested before this view existed does not also
        // trigger a refresh on the first resume.
        reloadOnNextResumeAlone.set(false)
        binding = FragmentSecretListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shortcuts are handled only on a first creation, not when state is restored, so a
        // shortcut action is not repeated after recreation.
        if (savedInstanceState == null) {
            handleAppShortcuts()
        }
        val adapter = entityList.adapter as? SecretPagedListAdapter
        adapter?.let { listAdapter ->
            vault.sessionManager.onVaultOpen(requireContext(), viewLifecycleOwner, false) {
                // Runs once the vault is open, and only when the app is offline and the subtitle
                // preference is on.
                if (!Util.isAppOnline() && userPreference.isShowPasswordSubtitle) {
                    listAdapter.refreshSubtitleVisibility(true)
                }
            }
        }
    }

    override fun initiateObservers(viewLifecycleOwner: LifecycleOwner) {
        super.initiateObservers(viewLifecycleOwner)
        // The trash observer is bound to the view lifecycle, so it stops when the view is
        // destroyed.
        observerTrashOperationResult(viewLifecycleOwner)
    }

    override fun onEntityListFetched(pagedList: PagedList<SecretInfo>) {
        super.onEntityListFetched(pagedList)
        if (viewModel.isListingTrashedPasswords())
            // The empty-trash item is re-evaluated only in the trash listing, because the fetched
            // list decides whether there is anything to empty.
            emptyTrashMenuItem?.isVisible = isShowEmptyTrashMenuItem()
    }

    private fun observerTrashOperationResult(viewLifecycleOwner: LifecycleOwner) {
        viewModel.trashOperationResult.observe(viewLifecycleOwner) {
            when (it) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    // Full success shows the message as a toast and resets the result at once. If
                    // some password ids came back unprocessed, an alert is shown instead and the
                    // reset waits for its callback.
                    if (it.data?.unprocessedPasswordIds.isNullOrEmpty()) {
                        it.message?.let { message -> message.toast() }
                        viewModel.resetTrashOperationResult()
                    } else {
                        showErrorAlert(it.message!!) {
                            viewModel.resetTrashOperationResult()
                        }
                    }
                    // Analytics is logged for every success, including one where some ids were
                    // left unprocessed.
                    when ((it.data)?.trashOperation) {
                        TrashOperation.MOVE_TO_TRASH -> analytics.addEvent(VaultEvent.MOVED_TO_TRASH_FROM_SECRET_LIST)
                        TrashOperation.RESTORE_FROM_TRASH -> analytics.addEvent(VaultEvent.RESTORE_PASSWORD_FROM_TRASH_LIST)
                        TrashOperation.DELETE -> analytics.addEvent(VaultEvent.DELETE_PASSWORD_FROM_TRASH_LIST)
                        TrashOperation.EMPTY_TRASH -> analytics.addEvent(VaultEvent.EMPTY_TRASH)
                        else -> Unit
                    }
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    // The alert, and the reset tied to it, happen only when toastVaultError
                    // returns a message.
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message) {
                            viewModel.resetTrashOperationResult()
                        }
                    }
                }
                null -> Unit
            }

        }

    }

    override fun onResume() {
        super.onResume()
        // compareAndSet consumes the flag, so one reload request causes exactly one pull-down
        // refresh.
        if (reloadOnNextResumeAlone.compareAndSet(true, false)) {
            onPullDownRefresh()
        }
        val adapter = entityList.adapter as? SecretPagedListAdapter
        if (adapter != null) {
            // Applies the subtitle preference on every resume and updates the adapter only when
            // its current state differs.
            if (adapter.isCurrentlyShowingSubtitle != userPreference.isShowPasswordSubtitle) {
                adapter.setShowSubtitle(userPreference.isShowPasswordSubtitle)
            }
        }
    }

    private fun handleAppShortcuts() {
        when (listAttributes.action) {
            // Triggers the FAB's own click handling instead of starting the add screen directly.
            ShortcutsActivity.RedirectIdentifier.ADD_SECRET -> binding.addSecretFab.performClick()
            ShortcutsActivity.RedirectIdentifier.SEARCH -> {
                // The menu is not built yet at this point, so expanding the search view is
                // deferred to onPrepareOptionsMenu through the flag.
                openSearchByShortCut.set(true)
            }
            else -> {}
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        activity?.menuInflater?.inflate(R.menu.secrets_fragment_menu, menu)
        // Kept so list and attribute callbacks can change its visibility later without a menu
        // being passed to them.
        emptyTrashMenuItem = menu.findItem(R.id.empty_trash)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val searchMenuItem = menu.findItem(R.id.action_search)
        prepareSearchView(searchMenuItem)
        // The title is set together with the filter click listener, so tapping the title can open
        // the filter sheet.
        toolbarCallback?.setTitle(getScreenTitle(), filterClickListener)
        if (openSearchByShortCut.compareAndSet(true, false)) {
            searchMenuItem.expandActionView()
        }
        emptyTrashMenuItem?.isVisible = isShowEmptyTrashMenuItem()
    }


    override fun searchAttributeModifier(entityAttributes: SecretAttributes) {
        with(entityAttributes) {
            // A TRASHED filter, or a filter whose code is null, is kept for search; any other
            // filter is widened to ALL. For example, a search started under some other coded
            // filter runs over ALL.
            secretFilter = if (secretFilter == SecretFilter.TRASHED || secretFilter.code == null) secretFilter
            else SecretFilter.ALL
        }
    }

    override fun onSearchExpanded(item: MenuItem) {
        super.onSearchExpanded(item)
        analytics.addEvent(VaultEvent.PASSWORD_SEARCH_INVOKED)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Offline shows a toast; online asks for confirmation first. The item counts as handled in
        // both cases.
        return if (item.itemId == R.id.empty_trash) {
            if (!Util.isAppOnline())
                showNotOnlineToast()
            else {
                performTrashOperation(TrashOperation.EMPTY_TRASH)
            }
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result of the add secret screen
            1234 -> {
                view?.hideKeyboard()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override val addEntityFab: FloatingActionButton
        get() = binding.addSecretFab

    /**
     * Hidden when the list attributes turn off the FAB, or while the trash is being viewed.
     */
    override val isHideAddEntityFab get() = !listAttributes.isShowAddFab || entityAttributes.secretFilter == SecretFilter.TRASHED

    override val isDisableAddEntityFab get() = !viewModel.isAllowAddPassword()

    override fun onEntityAttributesUpdated(entityAttributes: SecretAttributes) {
        super.onEntityAttributesUpdated(entityAttributes)
        // FAB visibility is changed only while the bottom navigation is showing; a null callback
        // counts as not showing.
        if (bottomNavigationCallback?.isShowingBottomNavigation() == true) {
            addEntityFab?.isVisible = !isHideAddEntityFab
        }
    }

    override fun onEntityAttributesUpdated(previousAttributes: SecretAttributes, currentAttributes: SecretAttributes) {
        super.onEntityAttributesUpdated(previousAttributes, currentAttributes)
        val isTrashChanged = previousAttributes.isTrash != currentAttributes.isTrash
        val isSearchChanged = previousAttributes.isSearch != currentAttributes.isSearch
        // Re-evaluated when entering or leaving trash, or when search toggles while in trash,
        // because isShowEmptyTrashMenuItem hides the item during search.
        if ((currentAttributes.isTrash && isSearchChanged) || isTrashChanged) {
            emptyTrashMenuItem?.isVisible = isShowEmptyTrashMenuItem()
        }
    }

    override fun onAddEntityFabClicked(addEntityFab: FloatingActionButton) {
        if (!Util.isAppOnline()) {
            showNotOnlineToast()
            return
        }
        // The admin restriction is checked only after the online check, so offline users see the
        // offline toast first.
        if (!currentUser.isAllowAddSecrets) {
            getString(R.string.error_add_new_secret_restricted_by_admin).toast()
            return
        }
        analytics.addEvent(VaultEvent.ADD_SECRET_FAB_CLICKED)
        // Passes the chamber id of the current filter, or null when no filter attribute is set.
        AddSecretActivity.start(zuid, requireContext(), this, requestCode = 1234, viewModel.getCurrentFilterAttribute()?.chamberId)
    }

    override val swipeRefreshLayoutView: SwipeRefreshLayout get() {
        return binding.swipeRefreshLayout
    }

    override fun prepareActionMenu(menu: Menu?) {
        super.prepareActionMenu(menu)
        // Each item shows if at least one selected secret qualifies. Delete and restore appear
        // only in the trash listing; move to trash, share and add to folder appear only outside
        // it. Share also needs a plan with sharing enabled.
        menu?.findItem(R.id.item_move_to_trash)
                ?.isVisible = viewModel.selectedSecrets.hasDeletableSecret(currentUser)
                && !viewModel.isListingTrashedPasswords()
        menu?.findItem(R.id.item_share)
                ?.isVisible = viewModel.selectedSecrets.hasSharableSecret(currentUser)
                && vault.currentUser.isSharingEnabledPlan
                && !viewModel.isListingTrashedPasswords()
        menu?.findItem(R.id.add_to_folder)?.isVisible = viewModel.selectedSecrets.hasManageablePasswords(currentUser) &&
                !viewModel.isListingTrashedPasswords()
        menu?.findItem(R.id.item_delete)
                ?.isVisible = viewModel.selectedSecrets.hasDeletableSecret(currentUser)
                && viewModel.isListingTrashedPasswords()
        menu?.findItem(R.id.item_restore)
                ?.isVisible = viewModel.selectedSecrets.hasRestorableSecret(currentUser)
                && viewModel.isListingTrashedPasswords()
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Offline blocks every action, including select all, and the click still counts as
        // handled.
        if (!Util.isAppOnline()) {
            showNotOnlineToast()
            return true
        }
        when (item?.itemId) {
            R.id.item_select_all -> {
                val adapter = entityList.adapter as SecretPagedListAdapter
                adapter.selectAll()
            }
            R.id.item_delete -> {
                performTrashOperation(TrashOperation.DELETE)
            }
            R.id.item_restore -> {
                performTrashOperation(TrashOperation.RESTORE_FROM_TRASH)
            }
            R.id.item_move_to_trash -> {
                performTrashOperation(TrashOperation.MOVE_TO_TRASH)
            }
            R.id.item_share -> {
                if (!Util.isAppOnline()) {
                    showNotOnlineToast()
                    return true
                }
                // Checks the user-level sharing permission before any shareable list is built.
                if (!currentUser.isAllowSharingSecrets) {
                    val msg = resources.getString(R.string.sharing_secrets_has_been_disabled)
                    showErrorAlert(msg)
                    return true
                }
                // Only shareable secrets reach the chooser. For example, with 3 selected and 2
                // shareable, it gets 2 ids, false for the single flag, whether any of them is a
                // passkey type, 3 as the selection size, and their owner id only if both share one
                // owner, otherwise null.
                val shareableWith = viewModel.selectedSecrets.filter { it.isShareableByMe(currentUser) }
                mShareCallback?.showShareChooserBottomSheet(
                        zuid,
                        requireActivity(),
                        this,
                        2121,
                        Shareable.Type.SECRET,
                        shareableWith.map { it.secretId },
                        shareableWith.size == 1,
                        shareableWith.any { it.secretTypeId == vault.secretTypeProvider.passkeyId },
                        viewModel.selectedSecrets.size,
                        shareableWith.map { it.ownerId }.toSet().singleOrNull()
                )
            }
            R.id.add_to_folder -> addToFolder()
            else -> return false
        }
        return true
    }

    /**
     * The view model runs the operation only after confirmation, with the dialog text and button
     * taken from the view model for that operation. The result comes back through the
     * trashOperationResult observer, which dismisses the progress dialog.
     */
    private fun performTrashOperation(trashOperation: TrashOperation) {
        showConfirmationAlert(
                null,
                confirmationMessage = viewModel.getTrashOperationConfirmationMessage(trashOperation),
                cancelable = true,
                confirmButtonText = viewModel.getTrashOperationPositiveButtonResId(trashOperation)
        ) {
            showProgressDialog(null, viewModel.getTrashOperationProgressMessage(trashOperation))
            viewModel.performTrashOperation(trashOperation)
        }
    }

    private fun addToFolder() {
        // True when any selected secret is personal; it is passed as
        // isFilterNonSharedChambersOnlyForSelection.
        val isSingleSelected = viewModel.selectedSecrets.hasPersonalPasswords
        val ownerZuid = zuid
        // The picker gets MODIFY as the minimum access level for folders that can be chosen.
        AddToFolderSelectionBottomSheet.getInstance(
            zuid = ownerZuid,
            sharedViewModelOwnerIdentifier = 2,
            chamberAttributes = ChamberAttributes(
                isOnline = isOnline()
            ),
            listAttributes = ChamberListAttributes(
                listMode = 1,
                isFilterNonSharedChambersOnlyForSelection = isSingleSelected,
                minAccessLevelFilterForSelection = AccessLevel.MODIFY
            ),
            toolbarAttributes = BottomSheetToolbarAttributes(
                isShowToolbar = true,
                bottomSheetTitle = getString(R.string.folder_management_add_to_folder),
                isShowActionButton = true,
                actionButtonText = getString(R.string.folder_management_add_to_new_folder_cta)
            )
        ).show(childFragmentManager, "tag_for_chamber_list_bottomsheet")
        // The folder list is refreshed before the selection observer is attached.
        chamberListViewModel.refresh()
        // The callback returns false while no folder is chosen and true after it handles the first
        // chosen folder. Clearing selectedChambers keeps this choice from being picked up again by
        // a later addToFolder call.
        chamberListViewModel.selectedChambers.observeOnce(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                val folder = it.first()
                chamberListViewModel.selectedChambers.clear()
                // Uses the selection as it is when the folder is chosen, not when the picker was
                // opened.
                addToFolder(folder, viewModel.selectedSecrets)
                return@observeOnce true
            }
            return@observeOnce false
        }
    }

    private fun addToFolder(folder: CollapsibleFolder, selectedPasswords: List<SecretInfo>) {
        showProgressDialog(null, getString(R.string.folder_management_add_to_folder_in_progress_message))
        addPasswordsToFolderViewModel.addPasswordsToFolder(
            folderId = folder.chamberId,
            selectedPasswords = selectedPasswords,
            isAssociatedSecretsFreshFetched = false
        ).observe(this@SecretListFragment) { newFolder ->
            dismissProgressDialog()
            when (newFolder) {
                is ApiSuccessResponse -> {
                    // One password gives a message with its name; for example, 4 passwords give
                    // the count message with 4.
                    if (selectedPasswords.size == 1) {
                        getString(
                                R.string.folder_management_success_added_a_password_to_a_folder,
                                selectedPasswords.first().name, folder.name
                            ).toast()
                    } else {
                        getString(
                                R.string.folder_management_success_added_n_passwords_to_a_folder,
                                selectedPasswords.size, folder.name
                            ).toast()
                    }
                    // Selection mode closes only on success, so an error leaves the selection in
                    // place.
                    closeSelectionMode()
                }
                is ApiErrorResponse -> newFolder.toastVaultError()
                    ?.let { showErrorAlert(it) }
            }
        }
    }

    override fun getActionModeMenuId(): Int = R.menu.secret_list_contextual_action_bar_menu

    override fun isSelectionMode(): MutableLiveData<Boolean> = viewModel.isSelectionMode

    override fun getHasOptionsMenu(): Boolean = true

    /**
     * Shown only in the trash listing, not during search, and only when the loaded list has at
     * least one entry. A missing filter attribute or a list that has not loaded yet hides it.
     */
    private fun isShowEmptyTrashMenuItem(): Boolean {
        return viewModel.isListingTrashedPasswords()
                && viewModel.getCurrentFilterAttribute()?.isSearch == false
                && viewModel.entities.value?.let { !it.isEmpty() } == true
    }


    companion object {
        /**
         * Shared by all instances through the companion object. It is consumed by onResume and
         * cleared by onCreateView.
         */
        val reloadOnNextResumeAlone = AtomicBoolean(false)
        @JvmStatic
        fun newInstance(
                zuid: Long,
                secretListFragment: SecretListFragment = SecretListFragment(),
                secretAttributes : SecretAttributes,
                listAttributes: SecretListAttributes)
            = EntityListBaseFragment.newInstance(zuid, secretListFragment, secretAttributes, listAttributes)
    }

    /**
     * Unlike the bottom sheet, selection here always requires manage permission, whatever the list
     * mode.
     */
    override fun isSelectableInSelectionMode(secretInfo: SecretInfo): Boolean {
        return secretInfo.isManageableByMe(currentUser)
    }

    override fun onSelectionOfNonSelectableSecretInSelectionMode(secretInfo: SecretInfo) {
        getString(R.string.toast_error_no_manage_permission_to_share_or_delete_the_password).veryShortToast()
    }
}
