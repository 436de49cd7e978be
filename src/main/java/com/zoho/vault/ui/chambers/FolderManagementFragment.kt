/*
 * Base screen for a form that creates or edits a folder (a Chamber), with optional description,
 * parent-folder chooser and password selection sections. Which sections appear is set by flags
 * that getArgument writes into the arguments bundle and onCreate reads back. Form state lives in
 * the subclass-supplied chamberManagementViewModel, the chosen parent in
 * chamberListViewModel.selectedChambers and the chosen passwords in
 * secretListViewModel.selectedSecrets. Observers in onViewCreated copy changes between these three
 * in both directions. The done action comes from either the host's options-menu tick or the
 * embedded toolbar button, and is enabled by the isFolderReadyToSave_2 observer.
 */
package com.zoho.vault.ui.chambers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.Folder
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.ui.ChamberManagementViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.FolderManagementFragmentBinding
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.hideKeyboardAndDismiss
import com.zoho.vault.extension.isFragmentAlive
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.common.ViewModelSharingScreen
import com.zoho.vault.ui.secrets.FolderPasswordSelectionBottomSheet
import com.zoho.vault.ui.secrets.SecretListViewModel
import com.zoho.vault.ui.secrets.SecretListViewModelFactory
import com.zoho.vault.util.VaultAlert
import com.zoho.sdk.vault.extensions.isMine
import com.zoho.sdk.vault.extensions.isVisible

abstract class FolderManagementFragment : VaultBaseFragment(){

    companion object {
        /**
         * Writes the zuid, the shared view-model owner id and the three section flags into bundle,
         * which is a new Bundle by default, and returns that same bundle. bundleModifier runs
         * last, so it can add extra keys or overwrite any of these.
         */
        fun getArgument(
            bundle: Bundle = Bundle(),
            zuid: Long,
            sharedViewModelOwnerIdentifier: Int,
            isShowDescription: Boolean,
            isShowParentFolderSelection: Boolean,
            isShowSecretSelection: Boolean,
            bundleModifier: ((Bundle) -> Any)? = null
        ): Bundle {

            with(VaultAppScreen) { bundle.addZuid(zuid) }
            ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(bundle, sharedViewModelOwnerIdentifier)
            bundle.run {
                putBoolean("is_show_description", isShowDescription)
                putBoolean("is_show_parent_folder_selection", isShowParentFolderSelection)
                putBoolean("is_show_secret_selection", isShowSecretSelection)
            }

            bundleModifier?.invoke(bundle)

            return bundle
        }
    }

    /**
     * Defaults only; onCreate replaces them from the arguments, and getBoolean gives false for a
     * missing key.
     */
    open var isShowDescription = false
    open var isShowParentFolderSelection = false
    open var isShowSecretSelection = false
    /**
     * When a subclass returns true, onViewCreated shows and wires the toolbar inside this layout;
     * otherwise only the host's options menu offers the done action.
     */
    open val isShowFragmentToolbar = false

    protected lateinit var binding: FolderManagementFragmentBinding
    /**
     * Scoped to this fragment, so the parent selection it holds lasts only as long as this
     * fragment instance.
     */
    protected val chamberListViewModel: ChamberListViewModel by viewModels(
        { this },
        factoryProducer = {
            ChamberListViewModelFactory(this)
        }
    )

    /**
     * Scoped to the owner from getViewModelStoreOwner() rather than to this fragment, so the
     * selected secrets follow that owner's lifetime.
     */
    protected val secretListViewModel: SecretListViewModel by viewModels(
        { getViewModelStoreOwner() },
        factoryProducer = {
            SecretListViewModelFactory(this)
        }
    )

    /**
     * Set to the embedded toolbar's positive button only when isShowFragmentToolbar is true; the
     * readiness observer enables or disables it.
     */
    open var doneButton: View? = null

    open var toolbarCallback: ToolbarCallback? = null

    /**
     * Null until onPrepareOptionsMenu runs; kept so the readiness observer can toggle the tick
     * later.
     */
    private var doneMenuItem : MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()

        isShowDescription = args.getBoolean("is_show_description")
        isShowParentFolderSelection = args.getBoolean("is_show_parent_folder_selection")
        isShowSecretSelection = args.getBoolean("is_show_secret_selection")
    }

    /**
     * Reuses getArgument to write the current flags into outState under the same keys; onCreate
     * still reads them from the arguments, not from this saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getArgument(
            outState,
            zuid,
            sharedViewModelOwnerIdentifier,
            isShowDescription,
            isShowParentFolderSelection,
            isShowSecretSelection
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FolderManagementFragmentBinding.inflate(inflater, container, false)
        // onAttach runs before onCreateView, so toolbarCallback is already known here; the tick
        // menu is only offered when the host implements ToolbarCallback.
        setHasOptionsMenu(toolbarCallback != null)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Safe cast: a host that does not implement ToolbarCallback leaves this null, which turns
        // off the options menu and the title call.
        toolbarCallback = context as? ToolbarCallback
    }

    override fun onDetach() {
        super.onDetach()

        toolbarCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isShowFragmentToolbar) {
            binding.fragmentToolbar.run {
                setShowView(true)
                setShowNavButton(true)
                enableDefaultNavButton(bottomSheetNavButton)
                doneButton = positiveButton
                setShowActionButton(true)
                // Initial state from a direct check; later changes arrive through the
                // isFolderReadyToSave_2 observer.
                setIsEnableActionButton(chamberManagementViewModel.isFolderReadyToSave())
                setButtonText(getDoneButtonText())
                positiveButton.setOnClickListener {
                    onDoneClicked()
                }
                setBottomsheetTitle(getScreenTitle())
            }
        }
        toolbarCallback?.setTitle(getScreenTitle())
        binding.run {
            lifecycleOwner = viewLifecycleOwner
            viewModel = chamberManagementViewModel
            folderDescriptionInputLayout.isVisible = isShowDescription
            folderPasswordsCard.isVisible = isShowSecretSelection
            // The empty observer keeps sharingDirection observed for the view's lifetime; its
            // value is read in the password selection click handler.
            chamberManagementViewModel.sharingDirection.observe(viewLifecycleOwner) { }
            handleParentSectionVisibility(parentFolderChooserCard, isShowParentFolderSelection)

            if (isShowParentFolderSelection) {
                // The adapter is only ever given the "none" entry; the chosen parent's name is
                // shown through setNewValue in the parentFolder observer.
                val customValues = ArrayList<String>()
                val adapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_item,
                    customValues
                )

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                parentFolderChooserSpinner.adapter = adapter

                customValues.clear()
                customValues.add(getString(R.string.common_none))
                adapter.notifyDataSetChanged()

                parentFolderChooserSpinner.run {
                    setDefaultValue(getString(R.string.common_none))
                    setQuickClearEnabled(true)
                    // Clearing selectedChambers makes the selectedChambers observer post a null
                    // parentFolderId, which removes the parent.
                    setOnQuickClearListener {
                        chamberListViewModel.selectedChambers.clear()
                        customValues.clear()
                        customValues.add(getString(R.string.common_none))
                        adapter.notifyDataSetChanged()
                    }
                    setAsButton {
                        requireView().run {
                            hideKeyboard()
                            // Posted after hiding the keyboard so the bottom sheet opens on a
                            // later frame.
                            post {
                                ParentFolderSelectionBottomSheet.getInstance(
                                    zuid,
                                    2,
                                    currentlyManagedChamberId,
                                    ChamberAttributes(),
                                    ChamberListAttributes(
                                        1,
                                        true,
                                        false,
                                        null
                                    ),
                                    BottomSheetToolbarAttributes(true, getString(
                                        R.string.folder_management_fragment_parent_folder_selection_bottomsheet_title
                                    ))
                                ).show(childFragmentManager, "parent_chamber_chooser_bottom_sheet")
                            }
                        }
                    }
                }
            }

            if (isShowSecretSelection) {
                selectedPasswordsEditButton.run {
                    // The selection can only be edited while adding a folder, not while editing
                    // one.
                    isEnabled = chamberManagementViewModel.isFolderAdd()
                    setOnClickListener {
                        requireView().run {
                            hideKeyboard()
                            post {
                                // The fourth argument is true whenever sharingDirection is not
                                // UNSHARED, including while its value is still null.
                                FolderPasswordSelectionBottomSheet.newInstance(
                                    zuid,
                                    requireContext(),
                                    parentViewModelOwnerIdentifier,
                                    chamberManagementViewModel.sharingDirection.value != SharingDirection.UNSHARED,
                                    isOnline()
                                ).show(childFragmentManager, "chamber_secrets_selection_list_transaction_tag")
                            }
                        }
                    }
                }

                // Removes the secret only from selectedSecrets; the selectedSecrets observer then
                // drops it from selectedPasswords through retainAll. Undo puts it back at its old
                // position in selectedPasswords first, so when the observer runs, filterNot finds
                // it already there and does not add it twice.
                fun onSecretRemovedBySwipeGesture(removedSecret: SecretInfo, position: Int) {
                    secretListViewModel.selectedSecrets.remove(removedSecret)
                    val message = getString(
                        R.string.folder_management_fragment_a_passwords_removed_from_selection_by_swipe_snackbar_message,
                        removedSecret.name
                    )
                    val snackBar = VaultAlert.showSnackBar(view, message).apply {
                        setAction(R.string.common_undo) {
                            view.post {
                                chamberManagementViewModel.selectedPasswords.add(position, removedSecret)
                                secretListViewModel.selectedSecrets.add(position, removedSecret)
                            }
                        }
                    }
                    // The snackbar shows after 500 ms, and only if the fragment is still alive by
                    // then.
                    binding.root.postDelayed({
                        if (isFragmentAlive) {
                            snackBar.show()
                        }
                    }, 500)
                }

                selectedPasswordList.adapter = object : SelectedPasswordsAdapter(
                    context = requireActivity(),
                    selectedSecrets = secretListViewModel.selectedSecrets,
                    listener = {},
                    callback = {},
                    networkStateData = secretListViewModel.loadMoreNetworkState,
                    currentFilterAttributeLive = secretListViewModel.getCurrentFilterAttributeLive(),
                    isOnline = { isOnline() },
                    onRetry = {},
                    secretTypeProvider = vault.secretTypeProvider,
                    secretProvider = vault.secretProvider,
                    websitesProvider = vault.websitesProvider
                ) {
                    override fun onSwipedToDelete(secretInfo: SecretInfo, position: Int) {
                        onSecretRemovedBySwipeGesture(secretInfo, position)
                    }
                }

                // The adapter draws from selectedSecrets but is redrawn whenever selectedPasswords
                // changes.
                chamberManagementViewModel.selectedPasswords.observe(viewLifecycleOwner) {
                    selectedPasswordList.adapter?.notifyDataSetChanged()
                }
            }

            // Mirrors selectedSecrets into selectedPasswords, and runs even when the password
            // section is hidden. New entries go to the front in reverse order, and any entry no
            // longer selected is then dropped. For example, with selectedPasswords [A] and secrets
            // [A, B, C], filterNot gives [B, C], reversing it gives [C, B], and inserting at 0
            // gives [C, B, A]; retainAll then keeps all three.
            secretListViewModel.selectedSecrets.observe(viewLifecycleOwner) { secrets ->
                chamberManagementViewModel.selectedPasswords.addAll(
                    0,
                    secrets.filterNot {
                        chamberManagementViewModel.selectedPasswords.contains(it)
                    }.reversed()
                )
                chamberManagementViewModel.selectedPasswords.retainAll(secrets)
            }

            // The first selected chamber becomes the parent, and an empty selection gives null.
            // postValue applies it on a later main-thread pass.
            chamberListViewModel.selectedChambers.observe(viewLifecycleOwner) {
                val parentId = it.firstOrNull()?.chamberId
                chamberManagementViewModel.parentFolderId.postValue(parentId)
            }

            parentFolderChooserSpinner.setDefaultValue(getString(R.string.common_none))
            // Completes the loop from selectedChambers to parentFolderId to parentFolder.
            // selectedChambers is only changed when its first chamber id differs from the parent's
            // id, so an update that already agrees does not start the cycle again.
            chamberManagementViewModel.parentFolder.observe(
                viewLifecycleOwner
            ) { parentFolder ->
                if (isShowParentFolderSelection) {
                    parentFolderChooserSpinner.setNewValue(parentFolder?.name)
                }
                if (chamberListViewModel.selectedChambers.firstOrNull()?.chamberId != parentFolder?.chamberId) {
                    if (parentFolder == null) {
                        chamberListViewModel.selectedChambers.clear()
                    } else {
                        chamberListViewModel.selectedChambers.add(Folder(parentFolder))
                    }
                }
            }

            // Enables the done controls when ready. When the form is not ready, passwords that
            // cannot be shared under the current options are removed from selectedSecrets and
            // reported in one snackbar.
            chamberManagementViewModel.isFolderReadyToSave_2.observe(
                viewLifecycleOwner
            ) {
                doneMenuItem?.isEnabled = it == true
                doneButton?.isEnabled = it == true

                if (!it) {
                    val removedSecretList = chamberManagementViewModel.removeUnsharablePasswordsIfNecessary(secretListViewModel.selectedSecrets)

                    if (removedSecretList.isNotEmpty()) {
                        // One removed password is named in the message; two or more are reported
                        // by count.
                        val message =
                            if (removedSecretList.size == 1) {
                                getString(
                                    R.string.folder_management_fragment_one_non_sharable_password_removed_from_selection_snackbar_message,
                                    removedSecretList.first().name
                                )
                            } else {
                                getString(
                                    R.string.folder_management_fragment_non_sharable_passwords_removed_from_selection_snackbar_message,
                                    removedSecretList.size
                                )
                            }

                        val snackBar = VaultAlert.showSnackBar(view, message).apply {
                            setAction(R.string.common_undo) {
                                chamberManagementViewModel.run {
                                    // Undo reverts the first option that matches, in this order:
                                    // clone-parent sharing is unchecked, then
                                    // share-to-parent-owner is unchecked, then, for
                                    // assign-parent-as-owner, the parent is cleared only if it is
                                    // shared and owned by someone other than the current user.
                                    when {
                                        isCloningParentSharing() -> isCloneSharingCheckBoxCheckedByUser.postValue(
                                            false
                                        )
                                        isSharingToParentOwner() -> isShareToParentFolderOwnerCheckBoxCheckedByUser.postValue(
                                            false
                                        )
                                        isAssignParentAsOwnerOfSubFolders -> {
                                            val parentFolder: Chamber? = chamberManagementViewModel.parentFolder.value
                                            if (parentFolder != null && !parentFolder.isMine(chamberListViewModel.currentUser.userId) && parentFolder.isShared) {
                                                chamberManagementViewModel.parentFolderId.postValue(null)
                                            }
                                        }
                                    }
                                }
                                // The removed secrets are added back in a posted runnable, after
                                // the option change above has been posted.
                                view.post {
                                    secretListViewModel.selectedSecrets.addAll(removedSecretList)
                                }

                            }
                        }

                        binding.root.postDelayed({
                            if (isFragmentAlive) {
                                snackBar.show()
                            }
                        }, 500)
                    }

                }
            }
        }
    }

    /**
     * Called from both the toolbar button and the menu tick; the subclass performs the save.
     */
    abstract fun onDoneClicked()

    /**
     * Lets the subclass show or hide the parent chooser card, using the flag read from the
     * arguments.
     */
    abstract fun handleParentSectionVisibility(parentFolderChooserCard: View, isShowParentFolderSelection: Boolean)

    abstract val chamberManagementViewModel: ChamberManagementViewModel

    /**
     * Passed to the parent selection bottom sheet along with the zuid.
     */
    abstract val currentlyManagedChamberId: Long

    abstract fun getDoneButtonText(): String

    abstract override fun getScreenTitle(): String

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.common_menu_with_a_tick, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The tick's title and enabled state are refreshed each time the menu is prepared, and the
        // item is kept for the readiness observer.
        menu.findItem(R.id.commonDoneTick).run {
            title = getDoneButtonText()
            isEnabled = chamberManagementViewModel.isFolderReadyToSave()
            doneMenuItem = this
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.commonDoneTick) {
            onDoneClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * A fragment shown as a dialog dismisses itself after hiding the keyboard; otherwise the
     * keyboard is hidden and the host activity is finished.
     */
    open fun close(isSuccess: Boolean) {
        if (showsDialog) {
            hideKeyboardAndDismiss()
        } else {
            binding.root.hideKeyboard()
            activity?.finish()
        }
    }

}
