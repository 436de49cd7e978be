/*
 * Drives a two-step sharing flow on one ViewFlipper: the user first picks users or user groups
 * from a searchable list, then assigns an access level to them before the change is sent. The
 * arguments read in onCreate fix the personnel type, shareable type, entity ids and owner id, and
 * they are also passed to the SharingViewModel that a custom factory builds. The view model's
 * updatesInSharing collection is the shared state: list taps, the horizontal strip, the permission
 * bottom sheet and undo all write into it, and its observers refresh the adapters, menu and
 * subtitle. The flipper's displayed child decides which menu button shows, what back does and what
 * is saved across recreation.
 */
package com.zoho.vault.ui.sharing.newsharing

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.toJson
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.databinding.ActivitySharingBinding
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.listener.RecyclerViewItemTouchListener
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.sharing.PermissionSelectionBottomSheet
import com.zoho.vault.ui.sharing.PersonnelListAdapter
import com.zoho.vault.ui.sharing.PersonnelWithAccessLevel
import com.zoho.vault.ui.sharing.SharingViewModel
import com.zoho.vault.ui.usergroups.BottomSheetUserGroupUsersList
import com.zoho.vault.util.VaultAlert
import java.util.Locale

class NewSharingFragment : VaultBaseFragment(), PersonnelListAdapter.Callback {
    override val fragmentName: String = "SharingFragment"

    internal lateinit var binding: ActivitySharingBinding
    /**
     * Ids of the items being shared, decoded from the JSON string argument. prepareScreen loads
     * candidate personnel for the first id only, while updateSharing receives the whole list.
     */
    private lateinit var sharableEntityIds: ArrayList<Long>
    private lateinit var personnelType: Personnel.Type
    private lateinit var shareableType: Shareable.Type
    /**
     * Stays -1 when the OWNER_ID argument is absent, because getFragment writes it only for a
     * non-null owner id and onCreate reads it with -1 as the default.
     */
    private var ownerId: Long = -1

    private lateinit var model: SharingViewModel
    private var toolbarCallback: ToolbarCallback? = null

    /**
     * Last query received from the view model's searchString; null or empty means the full
     * personnel list is shown.
     */
    private var searchString: String? = null
    /**
     * Kept so onSaveInstanceState can tell whether the back confirmation was showing and have
     * onViewCreated reopen it after recreation.
     */
    private var goBackAlertDialog: AlertDialog? = null

    /**
     * Maps the flipper's displayed child index to a SharingViews constant by ordinal, so the
     * flipper's children must be laid out in the same order as the enum constants.
     */
    private val currentPage
        get() = ShareEntityViewHolder.SharingViews.values()[binding.mainViewFlipper.displayedChild]

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(com.zoho.vault.R.menu.with_org_share_menu, menu)
    }

    /**
     * Runs after each updateOptionsMenu call. On the selection page only Next shows, and it is
     * enabled once updatesInSharing holds at least one entry. On the permission page only Done
     * shows.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val nextButton = menu.findItem(com.zoho.vault.R.id.nextButton)
        val doneButton = menu.findItem(com.zoho.vault.R.id.doneButton)

        val inPersonnelSelectionScreen = (currentPage == ShareEntityViewHolder.SharingViews.SELECTION_VIEW)

        if (inPersonnelSelectionScreen) {
            nextButton.isVisible = true
            doneButton.isVisible = false
            val personnelAreSelected = model.updatesInSharing.isNotEmpty()
            nextButton.isEnabled = personnelAreSelected
        } else {
            nextButton.isVisible = false
            doneButton.isVisible = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Hides the keyboard first so it does not stay open over the next screen, then goes
            // through the same back handling as the system back key, which asks for confirmation
            // on the permission page.
            android.R.id.home -> {
                binding.personnelSelectionScreen.searchView?.hideKeyboard()
                onBackPressed()
                true
            }

            com.zoho.vault.R.id.doneButton -> {
                completeSharing()
                true
            }

            com.zoho.vault.R.id.nextButton -> {
                // Re-checks the selection even though the button is disabled when empty, because
                // the permission screen opens the bottom sheet, which reads the first selected
                // entry and needs at least one.
                if (model.updatesInSharing.isNotEmpty()) {
                    showPermissionAssigningScreen()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Checks connectivity before the progress dialog appears, so an offline attempt only shows a
     * toast and leaves the screen as it is. Otherwise it branches on personnel type, and either
     * path dismisses the dialog on both success and error.
     */
    private fun completeSharing() {
        val sharingDetails = model.updatesInSharing

        if (!Util.isAppOnline()) {
            showNotOnlineToast()
            return
        }

        val progressMessage = getString(com.zoho.vault.R.string.sharing_progress_message)
        showProgressDialog(null, progressMessage)

        when (personnelType) {
            Personnel.Type.USER -> completeSharingWithUser()
            Personnel.Type.USER_GROUP -> completeSharingWithUserGroup()
        }
    }

    /**
     * The host activity must implement ToolbarCallback, or the cast throws. The reference is
     * cleared in onDetach and the toolbar helpers dereference it with !!, so they may only run
     * while the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        toolbarCallback = context as ToolbarCallback
    }

    override fun onDetach() {
        super.onDetach()
        toolbarCallback = null
    }

    /**
     * Dismisses the progress dialog, then finishes the whole host activity rather than only this
     * fragment.
     */
    private fun finish() {
        dismissProgressDialog()
        requireActivity().finish()
    }

    /**
     * Turns each selected entry into a personnel-to-access-level pair and sends the pairs together
     * with every shareable id. On success it shows a toast and closes the activity. On error it
     * dismisses the progress dialog and, when toastVaultError returns a value, shows that value in
     * an error alert.
     */
    private fun completeSharingWithUser() {
        val sharingDetails = model.updatesInSharing.map {
            it.personnel to it.accessLevel
        }
        model.updateSharing(sharingDetails, sharableEntityIds).observe(this) { response ->
            when (response) {
                is ApiSuccessResponse -> {
                    getString(com.zoho.vault.R.string.share_success_toast).toast()
                    finish()
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    response.toastVaultError()?.let {
                         showErrorAlert(it)
                    }
                }
            }
        }
    }

    /**
     * Builds the same pairs and handles the response in the same way as completeSharingWithUser.
     */
    private fun completeSharingWithUserGroup() {
        val sharingDetails = model.updatesInSharing.map {
            it.personnel to it.accessLevel
        }
        model.updateSharing(sharingDetails, sharableEntityIds).observe(this) { response ->
            when (response) {
                is ApiSuccessResponse -> {
                    getString(com.zoho.vault.R.string.share_success_toast).toast()
                    finish()
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    response.toastVaultError()?.let {
                        showErrorAlert(it)
                    }
                }
            }
        }
    }

    /**
     * Moves from selection to permission assignment: the keyboard is hidden, the flipper slides
     * left to the permission page and the menu is rebuilt so Done shows. Every selected personnel
     * id is then marked as pending, and the access-level sheet opens with no current level, so the
     * first choice applies to all of them.
     */
    private fun showPermissionAssigningScreen() {
        invalidateSubTitle()

        binding.personnelSelectionScreen.searchView?.hideKeyboard()

        binding.mainViewFlipper.apply {
            setOutAnimation(requireContext(), com.zoho.vault.R.anim.slide_out_left)
            setInAnimation(requireContext(), com.zoho.vault.R.anim.slide_in_right)
            displayedChild = ShareEntityViewHolder.SharingViews.PERMISSION_VIEW.ordinal
            updateOptionsMenu()
        }

        val personnelNeedAccessLevelChange = model.updatesInSharing.map { it.personnel.id }
        // Stored on the view model rather than the fragment, so the pending ids outlive recreation
        // until the bottom sheet result clears them.
        model.personnelIdWhoseAccessToChange = personnelNeedAccessLevelChange
        showPermissionChooser(personnelNeedAccessLevelChange, null)
    }

    /**
     * getFragment writes every key read here. Arguments must be parsed before getViewModel,
     * because the factory passes personnelType, shareableType and ownerId into the
     * SharingViewModel constructor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val strSharableEntityIds = requireArguments().getString(SHARABLE_IDS_EXTRA)
        ownerId = requireArguments().getLong(OWNER_ID, -1)

        personnelType = requireArguments().getSerializable(SHARE_TARGET_EXTRA) as Personnel.Type
        shareableType = requireArguments().getSerializable(SHARABLE_ENTITY_TYPE_EXTRA) as Shareable.Type
        // Gson needs the TypeToken to keep Long as the element type; for example, the string
        // [12,34] decodes to a two-element list of Longs.
        sharableEntityIds = Gson().fromJson(strSharableEntityIds, object : TypeToken<ArrayList<Long>>() {}.type)

        model = getViewModel()

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ActivitySharingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        prepareScreen()

        // A freshly inflated flipper shows its first child, so the saved page is restored here,
        // and only PERMISSION_VIEW needs any action. The back confirmation is shown again if it
        // was open when state was saved.
        if(savedInstanceState != null) {
            val viewType = savedInstanceState.getSerializable(VIEW_TYPE) as ShareEntityViewHolder.SharingViews
            if(viewType == ShareEntityViewHolder.SharingViews.PERMISSION_VIEW) {
               binding.mainViewFlipper.displayedChild = ShareEntityViewHolder.SharingViews.PERMISSION_VIEW.ordinal
                invalidateSubTitle()
            }

            val goBackAlertDialogVisibility = savedInstanceState.getBoolean(ENABLE_GO_BACK_ALERT_DIALOG)
            if(goBackAlertDialogVisibility) {
                showGoBackAlert()
            }
        }
    }

    /**
     * Sets the fixed title and the default subtitle for the personnel type; invalidateSubTitle
     * later replaces the subtitle with selection counts.
     */
    private fun setupToolbar() {
        toolbarCallback!!.setTitle(getString(com.zoho.vault.R.string.share))

        setDefaultSubtitle()
    }

    /**
     * Asks the activity to rebuild its menu, which leads to onPrepareOptionsMenu choosing Next or
     * Done for the current page.
     */
    fun updateOptionsMenu() {
        requireActivity().invalidateOptionsMenu()
    }

    private fun setDefaultSubtitle() {
        val subtitle: Int = when (personnelType) {
            Personnel.Type.USER -> com.zoho.vault.R.string.sharing_activity_subtitle_user
            Personnel.Type.USER_GROUP -> com.zoho.vault.R.string.sharing_activity_subtitle_user_groups
            else -> throw NoWhenBranchMatchedException()
        }

        toolbarCallback!!.setSubtitle(getString(subtitle))
    }

    /**
     * Picks the subtitle from the page and the selection. On the permission page it uses a plural
     * resource with the selection count as both quantity and argument, so 3 selected gives the
     * form for 3. On the selection page with a selection, the string is formatted with the count
     * and model.selectablePersonnelCount, for example 2 and 15. With nothing selected, the default
     * subtitle is used.
     */
    @SuppressLint("StringFormatMatches")
    internal fun invalidateSubTitle() {
        if (binding.mainViewFlipper.displayedChild == ShareEntityViewHolder.SharingViews.PERMISSION_VIEW.ordinal) {
            val subTitle = when (personnelType) {
                Personnel.Type.USER -> com.zoho.vault.R.plurals.sharing_activity_subtitle_selected_user_permission
                Personnel.Type.USER_GROUP -> com.zoho.vault.R.plurals.sharing_activity_subtitle_selected_user_group_permission
                else -> throw NoWhenBranchMatchedException()
            }
            toolbarCallback!!.setSubtitle(resources.getQuantityString(subTitle, model.updatesInSharing.size, model.updatesInSharing.size))
        } else if(model.updatesInSharing.isNotEmpty()){
            val stringId = when (personnelType) {
                Personnel.Type.USER -> com.zoho.vault.R.string.sharing_activity_subtitle_selected_user
                Personnel.Type.USER_GROUP -> com.zoho.vault.R.string.sharing_activity_subtitle_selected_user_groups
                else -> throw NoWhenBranchMatchedException()
            }
            toolbarCallback!!.setSubtitle(getString(stringId, model.updatesInSharing.size, model.selectablePersonnelCount))
        } else {
            setDefaultSubtitle()
        }
    }

    /**
     * ViewModelProviders returns the SharingViewModel that already exists for this fragment when
     * one survives recreation. The factory runs only when none exists, and it takes its
     * constructor values from the arguments parsed in onCreate.
     */
    private fun getViewModel(): SharingViewModel =
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SharingViewModel(vault.secretProvider, vault.chamberProvider, personnelType, shareableType, ownerId) as T
            }
        }).get(SharingViewModel::class.java)

    /**
     * Wires three flows: the bottom-sheet result updates access levels, the candidate personnel
     * for the first shareable id are loaded, and the permission page's list follows
     * updatesInSharing.
     */
    @SuppressLint("CheckResult")
    private fun prepareScreen() {
        // When a level is chosen, each selected entry whose id is pending receives it, and the
        // collection then notifies observers so the lists redraw. For example, pending ids 7 and 9
        // out of a selection of 7, 8 and 9 give the new level to 7 and 9 and leave 8 unchanged. A
        // null result changes nothing. The pending ids are cleared in both cases, so a later
        // result cannot apply to a stale set.
        PermissionSelectionBottomSheet.listenToSelectedAccessLevel(childFragmentManager, viewLifecycleOwner) { accessLevel ->
            if (accessLevel != null) {
                val personnelWithAccessLevel = model.updatesInSharing
                val allPersonnelHavingSameType = personnelWithAccessLevel.filter {
                    model.personnelIdWhoseAccessToChange.contains(it.personnel.id)
                }

                allPersonnelHavingSameType.forEach {
                    it.accessLevel = accessLevel
                }
                personnelWithAccessLevel.notifiyDataChanged()
            }

            model.personnelIdWhoseAccessToChange = arrayListOf()
        }

        // Only the first id is used to fetch candidates, and indexing throws if the decoded list
        // is empty.
        val shareId = sharableEntityIds[0]

        // On success, the selection page is built and the full-page spinner gives way to the
        // flipper. On error, the message, if there is one, is shown in an alert that leaves the
        // screen.
        model.getPersonnelToShareWith(shareId).observe(this) { response ->
             when (response) {
                 is ApiSuccessResponse -> {
                     // The !! throws if a success response carries no data.
                     val personnel = response.data!!
                     preparePersonnelSelectionScreen(personnel)
                     hideFullPageProgress()
                 }
                 is ApiErrorResponse -> {
                     response.toastVaultError()?.let {
                         showErrorAlertAndExit(it)
                     }
                 }
             }
        }

        // The permission page adapter is created once here, and every change to updatesInSharing
        // updates it.
        binding.permissionAssigningScreen.selectedPersonnelList.adapter =
            PersonnelWithAssignedAccessLevelListAdapter(vault.zuid, this)
        model.updatesInSharing.observe(viewLifecycleOwner) {
            (binding.permissionAssigningScreen.selectedPersonnelList.adapter as PersonnelWithAssignedAccessLevelListAdapter).updateList(it)
        }
    }

    override fun openUserGroupUserList(groupId : Long) {
        BottomSheetUserGroupUsersList.newInstance(zuid, groupId).show(childFragmentManager, "bottom_sheet_usergroup_users_list_transaction_tag")
    }

    /**
     * Called from a list row to change one personnel's level: the pending set becomes just that
     * id, and the sheet opens showing that row's current level.
     */
    override fun showPermissionChooser(personnel: Personnel, currentAccessLevel: AccessLevel) {
        model.personnelIdWhoseAccessToChange = listOf(personnel.id)
        openPermissionBottomSheet(currentAccessLevel)
    }

    /**
     * Bulk form used after Next, where many ids can be pending and no current level is passed.
     */
    private fun showPermissionChooser(personnelsId: List<Long>, currentAccessLevel: AccessLevel?) {
        model.personnelIdWhoseAccessToChange = personnelsId
        openPermissionBottomSheet(currentAccessLevel)
    }

    private fun openPermissionBottomSheet(currentAccessLevel: AccessLevel?) {
        // hasChange is read from the first selected entry only and is true once that entry holds
        // any level other than NOT_ASSIGNED. This line needs at least one selected entry, which is
        // why callers check for a selection first.
        val hasChange = model.updatesInSharing.first().accessLevel != AccessLevel.NOT_ASSIGNED
        PermissionSelectionBottomSheet.newInstance(zuid, hasChange, parentViewModelOwnerIdentifier, currentAccessLevel)
            .show(childFragmentManager, PermissionSelectionBottomSheet::class.java.simpleName)
    }

    /**
     * Removes every entry with the same personnel id. If others remain, a snackbar offers undo,
     * which adds the personnel back with the level it had. If the last one was removed, the screen
     * instead returns to the selection page after 300 ms with all levels reset.
     */
    override fun onPersonnelRemovedFromSelection(personnel: Personnel, accessLevel: AccessLevel) {
        model.updatesInSharing.removeAll {
            it.personnel.id == personnel.id
        }

        if (model.updatesInSharing.size >= 1) {
            makeUndoSnackBar(personnel.type) {
                model.updatesInSharing.add(PersonnelWithAccessLevel(personnel, accessLevel))
            }
        } else {
            view?.postDelayed({
                resetSelectedPersonnelList()
            }, 300L)
        }
    }

    /**
     * The snackbar text names the entity kind by personnel type. The undo action is the caller's
     * listener and runs only if it is tapped before the short snackbar hides.
     */
    fun makeUndoSnackBar(type: Personnel.Type, onClickListener: View.OnClickListener) {
        val entityDisplayName = when (type) {
            Personnel.Type.USER -> getString(com.zoho.vault.R.string.common_user_entity_display_text)
            Personnel.Type.USER_GROUP -> getString(com.zoho.vault.R.string.common_user_group_entity_display_text)
        }


        val snackBar = VaultAlert.showSnackBar(binding.container, getString(com.zoho.vault.R.string.sharing_activity_removed_entity_text, entityDisplayName), Snackbar.LENGTH_SHORT)
        snackBar.setAction(com.zoho.vault.R.string.common_undo, onClickListener)
        snackBar.show()
    }

    private fun hideFullPageProgress() {
        binding.progressBar.isVisible = false
        binding.mainViewFlipper.isVisible = true
    }

    /**
     * Shows or hides the empty state, and on every call sets the image and text for the current
     * personnel type. Link movement is set only when isLinkify is true, so the HTML links in the
     * no-candidate message can be tapped.
     */
    private fun enablePersonnelEmptyView(visible : Boolean, emptyViewDescription : CharSequence, isLinkify : Boolean) {
        binding.personnelSelectionScreen.emptyView.root.isVisible = visible

        binding.personnelSelectionScreen.emptyView.emptinessImage.apply {
            val drawableId = if (personnelType == Personnel.Type.USER) {
                com.zoho.vault.R.drawable.ic_no_user
            } else {
                com.zoho.vault.R.drawable.ic_no_user_group
            }

            setImageDrawable(AppCompatResources.getDrawable(context, drawableId))
            contentDescription = emptyViewDescription
        }

        binding.personnelSelectionScreen.emptyView.emptinessMessage.apply {
            text = emptyViewDescription
            if (isLinkify) {
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * With no candidates, search and the strip are hidden, an HTML empty message built with the
     * current user's service URL is shown, and the method returns before any adapter is set.
     * Otherwise it builds the list adapter over the candidates and the shared selection, hooks up
     * search, and sets up the strip.
     */
    private fun preparePersonnelSelectionScreen(personnelList: List<Personnel>) {
        if (personnelList.isEmpty()) {
            binding.personnelSelectionScreen.searchViewContainer.isVisible = false
            binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.isVisible = false

            if(personnelType == Personnel.Type.USER) {
                val emptyViewDesc: CharSequence? = when (shareableType) {
                    Shareable.Type.SECRET -> Html.fromHtml(getString(com.zoho.vault.R.string.empty_view_description_no_user_to_share_secret_with_html_string, vault.currentUser.serviceUrl))
                    Shareable.Type.CHAMBER -> Html.fromHtml(getString(com.zoho.vault.R.string.empty_view_description_no_user_to_share_folder_with_html_string, vault.currentUser.serviceUrl))
                }

                enablePersonnelEmptyView(true, emptyViewDescription = emptyViewDesc!!, isLinkify = true)
            } else if(personnelType == Personnel.Type.USER_GROUP) {
                val emptyViewDesc: CharSequence? = when(shareableType) {
                    Shareable.Type.SECRET -> Html.fromHtml(getString(com.zoho.vault.R.string.empty_view_description_no_usergroup_to_share_secret_with_html_string, vault.currentUser.serviceUrl))
                    Shareable.Type.CHAMBER -> Html.fromHtml(getString(com.zoho.vault.R.string.empty_view_description_no_usergroup_to_share_folder_with_html_string, vault.currentUser.serviceUrl))
                }

                enablePersonnelEmptyView(true, emptyViewDescription = emptyViewDesc!!, isLinkify = true)
            }

            return
        }

        binding.personnelSelectionScreen.searchViewContainer.isVisible = true
        binding.personnelSelectionScreen.allEntityList.adapter = PersonnelListAdapter(vault.zuid, personnelList, model.updatesInSharing, this)

        // Observers are removed first so that repeated calls do not stack observers bound to older
        // candidate lists.
        model.searchString.removeObservers(viewLifecycleOwner)
        model.searchString.observe(viewLifecycleOwner) {
            searchString = it
            refreshAllEntityList(personnelList)
        }
        // Both submit and each keystroke write the query to the view model, so filtering runs as
        // the user types and the query is kept by the view model across recreation.
        binding.personnelSelectionScreen.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                model.searchString.value = query
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                model.searchString.value = newText
                return true
            }
        })

        // The strip shows the chosen personnel in a horizontal row; tapping a chip removes that
        // entry from the selection, found by its position in the adapter's selectedEntities.
        binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = SelectedPersonnelHorizontalListAdapter(vault.zuid)

            val personnelSelectionHorizontalListAdapter = adapter as SelectedPersonnelHorizontalListAdapter
            val callback = object : RecyclerViewItemTouchListener.Callback {
                override fun onClick(view: View, position: Int) {
                    model.updatesInSharing.remove(personnelSelectionHorizontalListAdapter.selectedEntities[position])
                }

                override fun onLongClick(view: View, position: Int) {
                }
            }

            addOnItemTouchListener(RecyclerViewItemTouchListener(context, this, callback))
            binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.isVisible = model.updatesInSharing.isNotEmpty()
        }

        // Reacts to every selection change. When the selection grows, for example from the
        // adapter's previous 2 entries to 3, the strip scrolls to the end and the search box is
        // cleared. The scroll is repeated in a post so that it also lands after the new item is
        // laid out.
        model.updatesInSharing.observe(viewLifecycleOwner) { personnelWithAccessLevel ->
            fun RecyclerView.scrollToTheEnd() {
                scrollToPosition((adapter as SelectedPersonnelHorizontalListAdapter).itemCount - 1)
            }

            // Compared before updateList, while the adapter still holds the previous selection; a
            // removal or a change that keeps the size gives false.
            val scrollToEnd = personnelWithAccessLevel.size > (binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.adapter as SelectedPersonnelHorizontalListAdapter).selectedEntities.size

            if (scrollToEnd) {
                binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.scrollToTheEnd()
                binding.personnelSelectionScreen.searchView.clear()
            }

            (binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.adapter as SelectedPersonnelHorizontalListAdapter).also {
                it.updateList(personnelWithAccessLevel)

                if (scrollToEnd) {
                    binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.post {
                        binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.scrollToTheEnd()
                    }
                }
            }

            // The enabled state of Next and the subtitle counts follow the selection.
            updateOptionsMenu()
            invalidateSubTitle()

            binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.isVisible = personnelWithAccessLevel.isNotEmpty()
            (binding.personnelSelectionScreen.selectedPersonnelHorizontalStrip.adapter as SelectedPersonnelHorizontalListAdapter).updateList(personnelWithAccessLevel)

            // compareAndSet(true, false) succeeds only when the flag was set and resets it at the
            // same time, so a set flag skips exactly one full-list redraw; otherwise the main list
            // is redrawn.
            if(!isIgnoreAllListRefresh.compareAndSet(true, false)) {
                (binding.personnelSelectionScreen.allEntityList.adapter as PersonnelListAdapter).notifyDataSetChanged()
            }
        }
    }

    private fun refreshAllEntityList(personnelList : List<Personnel>) {
        // A null or empty query shows every candidate without the result header. Otherwise
        // matching is case-insensitive in the default locale, against the name and, for User
        // entries, the email too; for example, "ann" matches the name "Joanna" or an email that
        // starts with "ANN".
        if (searchString == null || searchString!!.isEmpty()) {
            binding.personnelSelectionScreen.searchResultHeader.isVisible = false;
            (binding.personnelSelectionScreen.allEntityList.adapter as PersonnelListAdapter).updateList(personnelList)
        } else {
            val searchResult = personnelList.filter {
                it.name.lowercase(Locale.getDefault()).contains(searchString!!.lowercase(Locale.getDefault())) || it is User && it.emailId.lowercase(Locale.getDefault()).contains(searchString!!.lowercase(Locale.getDefault()))
            }

            binding.personnelSelectionScreen.searchResultHeader.isVisible = true;
            (binding.personnelSelectionScreen.allEntityList.adapter as PersonnelListAdapter).updateList(ArrayList(searchResult), isFiltered = true)
        }

        // Decided from the adapter's item count after the update. Because the no-candidate case
        // returns earlier, an empty adapter here means the search matched nothing, which is why
        // the no-match message is used.
        val isEmpty = (binding.personnelSelectionScreen.allEntityList.adapter as PersonnelListAdapter).itemCount <= 0
        val emptyMsgForNoMatchFound = getString(if (personnelType == Personnel.Type.USER) {
            com.zoho.vault.R.string.user_list_empty_view_description_no_matching_user_found
        } else  {
            com.zoho.vault.R.string.user_group_list_empty_view_description_no_matching_user_group_found
        })
        enablePersonnelEmptyView(isEmpty, emptyViewDescription = emptyMsgForNoMatchFound, isLinkify = false)
    }

    /**
     * Saves the page enum and whether the back confirmation is showing; onViewCreated reads both
     * back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(VIEW_TYPE, currentPage)
        outState.putBoolean(ENABLE_GO_BACK_ALERT_DIALOG, goBackAlertDialog?.isShowing ?: false)

        super.onSaveInstanceState(outState)
    }

    /**
     * On the selection page the base class decides. On the permission page back is always
     * consumed, and a confirmation is shown instead of leaving.
     */
    override fun onBackPressed(): Boolean {
        val handled = when (currentPage) {
            ShareEntityViewHolder.SharingViews.SELECTION_VIEW -> super.onBackPressed()
            ShareEntityViewHolder.SharingViews.PERMISSION_VIEW -> {
                showGoBackAlert()
                true
            }
        }

        return handled
    }

    /**
     * Cancel only closes the dialog. The positive button drops all assigned levels and returns to
     * selection, keeping the chosen personnel.
     */
    private fun showGoBackAlert() {
        goBackAlertDialog = showAlertDialog(title = getString(com.zoho.vault.R.string.sharing_permission_page_on_back_press_alert_title),
            message = getString(com.zoho.vault.R.string.sharing_permission_page_on_back_press_alert_message),
            negativeButtonText = getString(com.zoho.vault.R.string.common_cancel),
            positiveButtonText = getString(com.zoho.vault.R.string.sharing_permission_page_on_back_press_negative_btn),
            negativeClickListener = DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            },
            positiveClickListener = DialogInterface.OnClickListener { dialog, which ->
                resetSelectedPersonnelList()
            })
    }

    /**
     * Sets every selected entry back to NOT_ASSIGNED and notifies observers, then slides the
     * flipper right to the selection page and refreshes the menu and subtitle. The selection
     * itself is kept, so Next stays enabled if anything is still selected.
     */
    fun resetSelectedPersonnelList() {
        model.updatesInSharing.forEach { it.accessLevel = AccessLevel.NOT_ASSIGNED }
        model.updatesInSharing.notifiyDataChanged()

        binding.mainViewFlipper.apply {
            setOutAnimation(requireContext(), com.zoho.vault.R.anim.slide_out_right)
            setInAnimation(requireContext(), com.zoho.vault.R.anim.slide_in_left)
            displayedChild = ShareEntityViewHolder.SharingViews.SELECTION_VIEW.ordinal
            updateOptionsMenu()
            invalidateSubTitle()
        }
    }

    companion object {
        const val SHARABLE_IDS_EXTRA = "sharable_entity_ids_extra"
        const val SHARE_TARGET_EXTRA = "share_target_extra"
        const val SHARABLE_ENTITY_TYPE_EXTRA = "sharable_entity_type_extra"

        const val VIEW_TYPE = "flipper_view_type"
        const val OWNER_ID = "owner_id"
        const val ENABLE_GO_BACK_ALERT_DIALOG = "enable_go_back_alert_dialog"

        /**
         * Builds the fragment with every argument that onCreate reads. The ids are stored as a
         * JSON string that onCreate decodes with Gson. OWNER_ID is left out for a null owner id,
         * and onCreate then falls back to -1.
         */
        fun getFragment(zuid: Long, personnelType: Personnel.Type, shareableType: Shareable.Type, sharableEntityIds: List<Long>, ownerId: Long?): NewSharingFragment {
            return NewSharingFragment().apply {
                arguments = Bundle().apply {
                    addZuid(zuid)
                    putSerializable(SHARE_TARGET_EXTRA, personnelType)
                    putSerializable(SHARABLE_ENTITY_TYPE_EXTRA, shareableType)
                    putString(SHARABLE_IDS_EXTRA, sharableEntityIds.toJson())
                    ownerId?.let { putLong(OWNER_ID, ownerId) }
                }
            }
        }
    }
}
