/*
 * Lets the user pick users or user groups to share a set of secrets with, give each pick an access
 * level, and then submit the share. A ViewFlipper holds two pages. The selection page is filled
 * from the entities SharingViewModel fetches, with the owner left out. The permission page is
 * built from the model's selectedEntities, sorted by access level and then by name. That
 * observable list is the shared state: SelectedEntityChangeCallback keeps the chip row, menu and
 * subtitle in step with it, and modelCallback is added on entering the permission page and removed
 * by cancelPermissionView. Next moves to the permission page; Back there asks for confirmation and
 * resets every access level; Done checks the network and sends the share, finishing on success.
 */
package com.zoho.vault.ui.sharing

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.sdk.vault.db.OrgEntity
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.SharingDetail
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.ui.common.ToolbarActivity
import com.zoho.vault.ui.sharing.ShareEntityViewHolder.SharingViews
import com.zoho.vault.views.VaultSearchView
import lib.vault.app.databinding.ActivitySharingBinding
import lib.vault.app.extensions.errorMessage
import lib.vault.app.extensions.hideKeyboard
import lib.vault.app.extensions.showToast
import lib.vault.app.feature.usergroup.UserGroupUsersBottomSheet
import lib.vault.app.listener.OnItemTouchListener
import lib.vault.app.ui.message.SimpleSnackbar
import lib.vault.sdk.core.result.Failure
import lib.vault.sdk.core.result.Resource
import lib.vault.sdk.core.result.Success
import lib.vault.sdk.core.util.setVisible
import lib.vault.sdk.core.util.toJsonString
import java.util.ArrayList
import java.util.Locale
import com.zoho.sdk.vault.extensions.isVisible

class SharingActivity : ToolbarActivity(), UserGroupListener {
    private lateinit var binding: ActivitySharingBinding
    private lateinit var model: SharingViewModel
    /**
     * Set from the intent before createModel runs, because the model factory reads it and an
     * unassigned lateinit would throw.
     */
    private lateinit var shareTarget: OrgEntity.Type
    /**
     * Secret ids decoded from the JSON extra; sent unchanged with every share request.
     */
    private lateinit var secretsIds: ArrayList<Long>
    /**
     * Captured in onCreateOptionsMenu; onPrepareOptionsMenu toggles which of this and doneButton
     * is visible on each page.
     */
    private lateinit var nextButton: MenuItem
    private lateinit var doneButton: MenuItem
    /**
     * Last value from model.queryLiveData; null or empty means the full entity list is shown.
     */
    private var searchQuery: String? = null
    /**
     * Id dropped from the shareable entities; stays -1 when the intent carried no owner id.
     */
    private var ownerId = -1L
    /**
     * Kept so onSaveInstanceState can record whether the back-press confirmation is on screen and
     * reshow it after recreation.
     */
    private var goBackAlertDialog: AlertDialog? = null
    /**
     * Registered on model.selectedEntities by setupSelectionView and removed there before being
     * replaced, and again in onDestroy, since the ViewModel outlives this activity and would
     * otherwise keep calling into it.
     */
    private var selectedEntityCallback: SelectedEntityChangeCallback? = null

    /**
     * Held in a Lazy so the very same callback instance is added in observeModel and removed in
     * cancelPermissionView; removal only matches the object that was added.
     */
    private val modelCallbackLazy = lazy {
        object : ObservableList.OnListChangedCallback<ObservableList<Pair<OrgEntity, AccessLevel>>>() {
            override fun onChanged(sender: ObservableList<Pair<OrgEntity, AccessLevel>>) {}

            override fun onItemRangeChanged(sender: ObservableList<Pair<OrgEntity, AccessLevel>>, positionStart: Int,
                itemCount: Int) {
            }

            /**
             * Inserts, such as new selections or the re-added pairs in cancelPermissionView,
             * refresh the menu and subtitle and re-sort the permission list.
             */
            override fun onItemRangeInserted(sender: ObservableList<Pair<OrgEntity, AccessLevel>>, positionStart: Int,
                itemCount: Int) {
                invalidateOptionsMenu()
                updateActionBarSubtitle()
                binding.pageTwo.findViewById<RecyclerView>(R.id.permissionEntityList).let {
                    setupPermissionList(it)
                }
            }

            override fun onItemRangeMoved(sender: ObservableList<Pair<OrgEntity, AccessLevel>>, fromPosition: Int,
                toPosition: Int, itemCount: Int) {}

            /**
             * Removals refresh the menu and subtitle but leave the permission list as it is.
             */
            override fun onItemRangeRemoved(sender: ObservableList<Pair<OrgEntity, AccessLevel>>, positionStart: Int,
                itemCount: Int) {
                invalidateOptionsMenu()
                updateActionBarSubtitle()
            }
        }
    }
    private val modelCallback by modelCallbackLazy

    /**
     * Builds the launching intent. The secret ids travel as a JSON string, and a null owner id
     * omits the extra, which onCreate then reads back as -1.
     */
    companion object Launcher {
        fun createIntent(context: Context, shareTarget: OrgEntity.Type, secretIds: List<Long>, ownerId: Long?): Intent {
            return Intent(context, SharingActivity::class.java).apply {
                putExtra("share_target_extra", shareTarget)
                putExtra("secret_ids_extra", secretIds.toJsonString())
                ownerId?.let { putExtra("owner_id", it) }
            }
        }
    }

    /**
     * Subclassing TypeToken keeps the generic ArrayList<Long> type at runtime, so Gson can decode
     * the id list despite type erasure.
     */
    class IdListTypeToken : TypeToken<ArrayList<Long>>()

    /**
     * Reads the three extras first, because shareTarget must exist before createModel builds the
     * view model. Then it sets up the toolbar and starts loading the shareable entities.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sharing)
        val secretIds = intent.extras!!.getString("secret_ids_extra")
        ownerId = intent.extras!!.getLong("owner_id", -1L)
        shareTarget = intent.extras!!
            .getSerializable("share_target_extra") as OrgEntity.Type
        this.secretsIds = Gson().fromJson<Any>(secretIds,
            IdListTypeToken().type) as ArrayList<Long>
        model = createModel()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sharing)
        val toolbar: Toolbar = binding.commonActionBar.findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            binding.commonActionBar.findViewById<TextView>(R.id.toolbarTitle).text = getString(
                R.string.share)
            updateSubtitle()
        }
        loadSharingDetails()
        /**
         * After recreation, a saved permission page is shown directly without animation. Its list
         * is rebuilt from the retained model, and the model callbacks are registered again on this
         * new activity instance.
         */
        savedInstanceState?.let { bundle ->
            val viewType = bundle.getSerializable("flipper_view_type") as SharingViews
            if (viewType == SharingViews.PERMISSION_VIEW) {
                findViewById<ViewFlipper>(R.id.mainViewFlipper)
                    .displayedChild = SharingViews.PERMISSION_VIEW.ordinal
                binding.pageTwo.findViewById<RecyclerView>(R.id.permissionEntityList).let {
                    setupPermissionList(it)
                }
                observeModel()
            }
            // Reopens the confirmation dialog if it was showing when the state was saved.
            val enableAlertDialog = bundle.getBoolean("enable_go_back_alert_dialog")
            if (enableAlertDialog) {
                showBackPressAlert()
            }
        }
    }

    /**
     * Sets the subtitle for the current page, hooks modelCallback to selection changes, and hooks
     * listObserver to permissionEntities, which showPermissionView fills.
     */
    private fun observeModel() {
        updateActionBarSubtitle()
        model.selectedEntities.addOnListChangedCallback(modelCallback)
        model.permissionEntities.observe(this, listObserver)
    }

    private val listObserverLazy = lazy {
        object : Observer<List<OrgEntity>> {
            /**
             * Each non-null entity list opens SharingInfoDialog. The flag is true when the first
             * selected pair already has an access level; a first pair with NOT_ASSIGNED gives
             * false. first() needs at least one selection, which the Next handler requires before
             * showPermissionView posts the list.
             */
            override fun onChanged(t: List<OrgEntity>?) {
                if (t != null) {
                    val isFromPermissionView = model
                        .selectedEntities.first().second != AccessLevel.NOT_ASSIGNED
                    SharingInfoDialog
                        .newInstance(isFromPermissionView)
                        .show(supportFragmentManager, SharingInfoDialog::class.java.simpleName)
                }
            }
        }
    }
    private val listObserver by listObserverLazy

    /**
     * ViewModelProviders keeps one SharingViewModel for this activity across recreation. The
     * factory runs only when none exists yet, and it passes the current shareTarget.
     */
    private fun createModel(): SharingViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SharingViewModel(shareTarget) as T
            }
        })[SharingViewModel::class.java]
    }

    /**
     * Fetches the sharing detail. On success it stores the unshared entities, minus the owner, in
     * the model and builds the selection page; on failure it shows the error message in a
     * snackbar.
     */
    @SuppressLint("CheckResult")
    private fun loadSharingDetails() {
        model.fetchSharingDetail()
            .observe(this,
                object : Observer<Resource<SharingDetail<out OrgEntity>>> {
                    override fun onChanged(t: Resource<SharingDetail<out OrgEntity>>?) {
                        if (t is Success) {
                            val sharedUsers = t.data!!.unSharedUsers
                            val filterList = ArrayList<OrgEntity>()
                            for (user_ in sharedUsers) {
                                // Skips the owner; with ownerId 42, an entity with id 42 is
                                // dropped and all the others are kept.
                                if (user_.id != ownerId) {
                                    filterList.add(user_)
                                }
                            }
                            model.orgEntities = filterList
                            setupSelectionView()
                            showMainView()
                        } else if (t is Failure) {
                            t.errorMessage()?.let { SimpleSnackbar.showFailure(this@SharingActivity, it) }
                        }
                    }
                })
    }

    /**
     * Toggles the empty-state block and fills it with a target-specific icon and the given text.
     * HTML text gets LinkMovementMethod so that its links can be tapped.
     */
    private fun showEmptyView(isVisible: Boolean, text: CharSequence, isHtmlText: Boolean) {
        binding.pageOne.findViewById<ConstraintLayout>(R.id.emptyView).setVisible(isVisible)
        binding.pageOne.findViewById<ConstraintLayout>(R.id.emptyView).findViewById<ImageView>(
            R.id.emptinessImage).apply {
            setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    if (shareTarget == OrgEntity.Type.USER) {
                        R.drawable.ic_no_user
                    } else {
                        R.drawable.ic_no_user_group
                    }
                )
            )
            // The message doubles as the image's description for accessibility.
            contentDescription = text
        }
        binding.pageOne.findViewById<ConstraintLayout>(R.id.emptyView).findViewById<TextView>(
            R.id.emptinessMessage).apply {
            this.text = text
            if (isHtmlText) this.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Builds the selection page from model.orgEntities, which loadSharingDetails must already have
     * set. It can run again on each successful fetch emission, so query observers and the change
     * callback are replaced rather than stacked.
     */
    private fun setupSelectionView() {
        val multipleSelectView = binding.pageOne
        val entityList = model.orgEntities!!
        // With nothing to share, the search box and chip row are hidden, and an HTML message
        // formatted with Util.zvcAppName is shown instead.
        if (entityList.isEmpty()) {
            multipleSelectView
                .findViewById<View>(R.id.pageOne)
                .findViewById<ConstraintLayout>(R.id.searchViewContainer).setVisible(false)
            multipleSelectView.findViewById<RecyclerView>(
                R.id.selectedEntityList).setVisible(false)
            val emptyText = Html.fromHtml(getString(
                if (shareTarget == OrgEntity.Type.USER) {
                    R.string.empty_view_description_no_user_to_share_secret_with
                } else {
                    R.string.empty_view_description_no_usergroup_to_share_secret_with
                },
                Util.zvcAppName
            ))
            showEmptyView(true, emptyText, true)
            return
        }
        multipleSelectView.findViewById<View>(R.id.pageOne)
            .findViewById<ConstraintLayout>(R.id.searchViewContainer).setVisible(true)
        multipleSelectView.findViewById<RecyclerView>(
            R.id.allEntityList)
            .adapter = OrgEntityListAdapter(entityList, model.selectedEntities, this)
        // Drops earlier query observers so that a repeated setup does not filter twice for each
        // change.
        model.queryLiveData.removeObservers(this)

        // Because queryLiveData lives in the model, a new observer receives the last query and
        // reapplies the filter after recreation.
        model.queryLiveData.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                searchQuery = t
                filterEntities()
            }
        })
        // Typing and submitting both push into queryLiveData; filtering happens only in its
        // observer.
        multipleSelectView.findViewById<VaultSearchView>(R.id.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(query: String?): Boolean {
                    model.queryLiveData.value = query
                    return true
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    model.queryLiveData.value = query
                    return true
                }
            })
        // The chip row of selected entities scrolls horizontally.
        multipleSelectView.findViewById<RecyclerView>(R.id.selectedEntityList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        multipleSelectView.findViewById<RecyclerView>(R.id.selectedEntityList).adapter = SelectedShareEntityListAdapter(model.selectedEntities)
        // Tapping a chip removes that entity from the selection through
        // SelectedEntityTouchListener.
        multipleSelectView.findViewById<RecyclerView>(R.id.selectedEntityList).let { recyclerView ->
            recyclerView.addOnItemTouchListener(
                OnItemTouchListener(
                    multipleSelectView.findViewById<ViewGroup>(R.id.selectedEntityList).context,
                    multipleSelectView.findViewById<RecyclerView>(R.id.selectedEntityList),
                    SelectedEntityTouchListener(multipleSelectView, this)
                ))
        }
        // The chip row is visible only while something is selected.
        multipleSelectView.findViewById<RecyclerView>(R.id.selectedEntityList).setVisible(!model.selectedEntities.isEmpty())
        // Replaces any earlier SelectedEntityChangeCallback, so only one is registered at a time.
        selectedEntityCallback?.let { model.selectedEntities.removeOnListChangedCallback(it) }
        selectedEntityCallback = SelectedEntityChangeCallback(multipleSelectView, this)
        model.selectedEntities.addOnListChangedCallback(selectedEntityCallback)
    }

    /**
     * Filters model.orgEntities by a case-insensitive substring match on the name; for User
     * entries, emailId is checked as well, while groups match by name only. For the query "Ann", a
     * user named "Joanna" matches by name, and one whose emailId contains "ann" matches by email.
     */
    private fun filterEntities() {
        // A null or empty query restores the full list and hides the result header.
        if (searchQuery.isNullOrEmpty()) {
            binding.pageOne.findViewById<TextView>(R.id.searchResultHeader).setVisible(false)
            (binding.pageOne.findViewById<RecyclerView>(R.id.allEntityList).adapter as OrgEntityListAdapter)
                .resetList(model.orgEntities!!)
        } else {
            val query = searchQuery.toString().lowercase(Locale.getDefault())
            val filteredGroup = arrayListOf<OrgEntity>()
            for (user in model.orgEntities!!) {
                val name = user.name.lowercase(Locale.getDefault())
                var containsQuery = name.contains(query)
                if (!containsQuery) {
                    if (user is User) {
                        containsQuery = user.emailId.lowercase(Locale.getDefault()).contains(query)
                        if (containsQuery) {
                            filteredGroup.add(user)
                        }
                    }
                } else {
                    filteredGroup.add(user)
                }
            }
            // updateList receives a fresh copy of the matches.
            binding.pageOne.findViewById<TextView>(R.id.searchResultHeader).setVisible(true)
            (binding.pageOne.findViewById<RecyclerView>(R.id.allEntityList).adapter as OrgEntityListAdapter)
                .updateList(ArrayList(filteredGroup), true)
        }
        // The no-match message shows whenever the adapter ends up empty, whether or not a filter
        // is applied.
        showEmptyView(
            (binding.pageOne.findViewById<RecyclerView>(R.id.allEntityList).adapter as OrgEntityListAdapter).itemCount <= 0,
            getString(
                if (shareTarget == OrgEntity.Type.USER) {
                    R.string.user_list_empty_view_description_no_matching_user_found
                } else {
                    R.string.user_group_list_empty_view_description_no_matching_user_group_found
                }
            ),
            false
        )
    }

    /**
     * Default subtitle naming which kind of entity is being picked.
     */
    private fun updateSubtitle() {
        val subtitle = binding.commonActionBar.findViewById<TextView>(R.id.toolbarSubtitle)
        subtitle.text = getString(
            when (shareTarget) {
                OrgEntity.Type.USER -> R.string.sharing_activity_subtitle_user
                OrgEntity.Type.USER_GROUP -> R.string.sharing_activity_subtitle_user_groups
            }
        )
        subtitle.setVisible(true)
    }

    /**
     * Picks the subtitle by page. On the selection page, it shows the selected count out of all
     * shareable entities, for example 3 and 12, or the default subtitle when nothing is selected.
     * On the permission page, a plural string uses the selected count as both the quantity and the
     * format argument.
     */
    private fun updateActionBarSubtitle() {
        if (binding.mainViewFlipper.displayedChild != SharingViews.PERMISSION_VIEW.ordinal) {
            if (!model.selectedEntities.isEmpty()) {
                val subtitle = binding.commonActionBar.findViewById<TextView>(R.id.toolbarSubtitle)
                subtitle.text = getString(
                    when (shareTarget) {
                        OrgEntity.Type.USER -> R.string.sharing_activity_subtitle_selected_user
                        OrgEntity.Type.USER_GROUP -> R.string.sharing_activity_subtitle_selected_user_groups
                    },
                    model.selectedEntities.size,
                    model.orgEntities!!.size
                )
                subtitle.setVisible(true)
            } else {
                updateSubtitle()
            }
        } else {
            val subtitle = binding.commonActionBar.findViewById<TextView>(R.id.toolbarSubtitle)
            subtitle.text = subtitle.resources.getQuantityString(
                when (shareTarget) {
                    OrgEntity.Type.USER -> R.plurals.sharing_activity_subtitle_selected_user_permission
                    OrgEntity.Type.USER_GROUP -> R.plurals.sharing_activity_subtitle_selected_user_group_permission
                },
                model.selectedEntities.size,
                model.selectedEntities.size
            )
        }
    }

    /**
     * On the permission page, Back asks before discarding the access levels; elsewhere it leaves
     * the activity.
     */
    override fun onBackPressed() {
        if (getCurrentView() == SharingViews.PERMISSION_VIEW) {
            showBackPressAlert()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Stateless, so one shared instance serves every dialog; it only closes the dialog.
     */
    object DismissOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    /**
     * The dismiss listener keeps the user on the permission page, and the trailing lambda runs
     * cancelPermissionView. The dialog is stored so that its showing state survives recreation.
     */
    private fun showBackPressAlert() {
        goBackAlertDialog = showAlertDialog(
            getString(R.string.sharing_permission_page_on_back_press_alert_title),
            getString(R.string.sharing_permission_page_on_back_press_alert_message),
            getString(R.string.common_cancel),
            getString(R.string.sharing_permission_page_on_back_press_negative_btn),
            DismissOnClickListener
        ) { _, _ ->
            cancelPermissionView()
        }
    }

    /**
     * Hides the keyboard, builds the permission list, registers the model observers, slides to the
     * permission page and rebuilds the menu so Done appears. Finally it posts the selected
     * entities, which triggers listObserver's info dialog.
     */
    private fun showPermissionView() {
        val multipleSelectView = binding.pageOne
        multipleSelectView.findViewById<VaultSearchView>(R.id.searchView)?.hideKeyboard()
        val permissionSelectView = binding.pageTwo
        permissionSelectView.findViewById<RecyclerView>(R.id.permissionEntityList).let { recyclerView ->
            setupPermissionList(recyclerView)
        }
        observeModel()
        findViewById<ViewFlipper>(R.id.mainViewFlipper).apply {
            setOutAnimation(this@SharingActivity, R.anim.slide_out_left)
            setInAnimation(this@SharingActivity, R.anim.slide_in_right)
            this.displayedChild = SharingViews.PERMISSION_VIEW.ordinal
        }
        invalidateOptionsMenu()
        // postValue delivers on the main thread later, so the dialog appears after the page
        // switch.
        model.permissionEntities.postValue(model.selectedEntities.map { it.first })
    }

    /**
     * Resets every selected pair to NOT_ASSIGNED while keeping the selection itself. clear() fires
     * a removal and addAll() an insert while modelCallback is still registered, so the permission
     * list is refreshed once more before that callback is dropped and the flipper slides back to
     * the selection page.
     */
    fun cancelPermissionView() {
        val accessLevelMap = ArrayList<Pair<OrgEntity, AccessLevel>>()
        for (viewModel in model.selectedEntities) {
            accessLevelMap.add(Pair(viewModel.first, AccessLevel.NOT_ASSIGNED))
        }
        model.selectedEntities.clear()
        model.selectedEntities.addAll(accessLevelMap)
        model.selectedEntities.removeOnListChangedCallback(modelCallback)
        accessLevelMap.clear()
        findViewById<ViewFlipper>(R.id.mainViewFlipper).apply {
            setOutAnimation(this@SharingActivity, R.anim.slide_out_right)
            setInAnimation(this@SharingActivity, R.anim.slide_in_left)
            this.displayedChild = SharingViews.SELECTION_VIEW.ordinal
        }
        invalidateOptionsMenu()
        updateActionBarSubtitle()
    }

    /**
     * Checks connectivity first and stops with a dialog when offline; otherwise it shows progress
     * and sends the share for the current target.
     */
    private fun submitShare() {
        model.selectedEntities
        if (!Util.isNetworkConnected) {
            showNotConnectedDialog()
            return
        }
        val progressMessage = getString(R.string.sharing_progress_message)
        showProgress(null, progressMessage)
        when (shareTarget) {
            OrgEntity.Type.USER -> {
                shareWithUsers()
            }
            OrgEntity.Type.USER_GROUP -> {
                shareWithUserGroups()
            }
        }
    }

    /**
     * Shares every selected entity with every secret id. Success shows a toast and finishes the
     * activity; failure restores the main view and shows the error.
     */
    private fun shareWithUsers() {
        model.shareSecrets(model.selectedEntities, secretsIds)
            .observe(
                this,
                object : Observer<Resource<Any>> {
                    override fun onChanged(t: Resource<Any>?) {
                        if (t is Success) {
                            showToast(
                                getString(R.string.share_success_toast)
                            )
                            finish()
                        } else if (t is Failure) {
                            showMainView()
                            t.errorMessage()?.let { SimpleSnackbar.showErrorAlert(this@SharingActivity, it) }
                        }
                    }
                }
            )
    }

    /**
     * Same flow and same model call as shareWithUsers.
     */
    private fun shareWithUserGroups() {
        model.shareSecrets(model.selectedEntities, secretsIds)
            .observe(
                this,
                object : Observer<Resource<Any>> {
                    override fun onChanged(t: Resource<Any>?) {
                        if (t is Success) {
                            showToast(
                                getString(R.string.share_success_toast)
                            )
                            finish()
                        } else if (t is Failure) {
                            showMainView()
                            t.errorMessage()?.let { SimpleSnackbar.showErrorAlert(this@SharingActivity, it) }
                        }
                    }
                }
            )
    }

    /**
     * Ends a loading state by hiding the progress bar and showing the page flipper.
     */
    private fun showMainView() {
        binding.progressBar.setVisible(false)
        binding.mainViewFlipper.setVisible(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.with_org_share_menu, menu)
        this.nextButton = menu.findItem(R.id.nextButton)
        this.doneButton = menu.findItem(R.id.doneButton)
        return true
    }

    /**
     * Saves the current page and whether the back-press dialog is up; onCreate reads both keys
     * back.
     */
    override fun onSaveInstanceState(state: Bundle) {
        state.putSerializable("flipper_view_type",
            getCurrentView()
        )
        state.putBoolean("enable_go_back_alert_dialog", goBackAlertDialog?.isShowing ?: false)
        super.onSaveInstanceState(state)
    }

    /**
     * Home hides the keyboard and follows the back logic; Next does nothing with an empty
     * selection; Done submits.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                binding.pageOne.findViewById<VaultSearchView>(R.id.searchView)?.hideKeyboard()
                onBackPressed()
                true
            }
            R.id.doneButton -> {
                submitShare()
                true
            }
            R.id.nextButton -> {
                if (model.selectedEntities.isNotEmpty()) {
                    showPermissionView()
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * The selection page shows Next, enabled only when something is selected; the permission page
     * shows Done. This runs again through invalidateOptionsMenu whenever the selection or the page
     * changes.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        if (getCurrentView() == SharingViews.SELECTION_VIEW) {
            this.nextButton.isVisible = true
            this.doneButton.isVisible = false
            nextButton.isEnabled = model.selectedEntities.isNotEmpty()
        } else {
            this.nextButton.isVisible = false
            this.doneButton.isVisible = true
        }

        return true
    }

    /**
     * Maps the flipper's child index to SharingViews by ordinal, so the enum order must match the
     * child order in the layout.
     */
    private fun getCurrentView(): SharingViews {
        return SharingViews.values()[findViewById<ViewFlipper>(R.id.mainViewFlipper).displayedChild]
    }

    /**
     * Orders pairs by access level, then case-insensitively by name; two pairs at the same level
     * named "bob" and "Alice" come out as Alice, bob. The SublistAdapter is created once, and
     * afterwards only handed the new order.
     */
    private fun setupPermissionList(permissionSelectView: RecyclerView) {
        val sortedList: List<Pair<OrgEntity, AccessLevel>> = model.selectedEntities.asSequence()
            .sortedWith(compareBy({ it.second }, { it.first.name.lowercase(Locale.getDefault()) })).toList()
        if (permissionSelectView.adapter == null) {
            permissionSelectView.adapter = SublistAdapter(sortedList, model, this)
        } else {
            (permissionSelectView.adapter as SublistAdapter).updateList(sortedList)
        }
    }

    override fun onDestroy() {
        selectedEntityCallback?.let { model.selectedEntities.removeOnListChangedCallback(it) }
        selectedEntityCallback = null
        super.onDestroy()
    }

    /**
     * Shows the members of the chosen user group in a bottom sheet.
     */
    override fun onUserGroupSelected(usergroupId: Long) {
        val bottomSheet = UserGroupUsersBottomSheet.newInstance(usergroupId)
        bottomSheet.show(supportFragmentManager, "bottom_sheet_usergroup_users_list_transaction_tag")
    }

    /**
     * Keeps the chip row, menu, subtitle and full entity list in step with model.selectedEntities;
     * moves and in-place changes are ignored.
     */
    class SelectedEntityChangeCallback(private val view: View, private val activity: SharingActivity) :
        ObservableList.OnListChangedCallback<ObservableList<Pair<OrgEntity, AccessLevel>>>() {
        private fun refresh() {
            activity.invalidateOptionsMenu()
            activity.updateActionBarSubtitle()
            // the flag suppresses a single full refresh of the entity list
            if (!refreshGuard.flag().compareAndSet(true, false)) {
                (activity.binding.pageOne.findViewById<RecyclerView>(R.id.allEntityList).adapter as OrgEntityListAdapter)
                    .notifyDataSetChanged()
            }
            // Compares against the adapter's old item count before updating it. If 2 chips are
            // shown and 3 entities are selected, one was added, so the row scrolls to the new last
            // index, 2.
            var scrollToEnd = false
            if (activity.model.selectedEntities.size >
                (view.findViewById<RecyclerView>(R.id.selectedEntityList).adapter as SelectedShareEntityListAdapter).items.size) {
                scrollToEnd = true
            }
            view.findViewById<RecyclerView>(R.id.selectedEntityList).isVisible = !activity.model.selectedEntities.isEmpty()
            (view.findViewById<RecyclerView>(R.id.selectedEntityList).adapter as SelectedShareEntityListAdapter)
                .updateItems(activity.model.selectedEntities)
            if (scrollToEnd) {
                view.findViewById<RecyclerView>(R.id.selectedEntityList).smoothScrollToPosition(
                    (view.findViewById<RecyclerView>(R.id.selectedEntityList).adapter as SelectedShareEntityListAdapter).itemCount - 1)
            }
        }

        override fun onChanged(sender: ObservableList<Pair<OrgEntity, AccessLevel>>?) {
            refresh()
        }

        /**
         * After an insert, the search view's query is cleared as well.
         */
        override fun onItemRangeInserted(sender: ObservableList<Pair<OrgEntity, AccessLevel>>?, positionStart: Int, itemCount: Int) {
            refresh()
            (view.findViewById<VaultSearchView>(R.id.searchView)).clearQuery()
        }

        override fun onItemRangeMoved(sender: ObservableList<Pair<OrgEntity, AccessLevel>>?, fromPosition: Int, toPosition: Int, itemCount: Int) {

        }

        override fun onItemRangeChanged(sender: ObservableList<Pair<OrgEntity, AccessLevel>>?, positionStart: Int, itemCount: Int) {

        }

        override fun onItemRangeRemoved(sender: ObservableList<Pair<OrgEntity, AccessLevel>>?, positionStart: Int, itemCount: Int) {
            refresh()
        }
    }

    /**
     * A tap on a chip removes that entity from the selection, and the removal then fires
     * SelectedEntityChangeCallback, which updates the chips and menu. Long presses do nothing.
     */
    class SelectedEntityTouchListener(private val view: View, private val activity: SharingActivity) :
        OnItemTouchListener.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Looks the item up by position in the chip adapter and removes it from the model list
            // by equality.
            activity.model.selectedEntities.remove(
                (this.view
                    .findViewById<RecyclerView>(R.id.selectedEntityList)
                    .adapter as SelectedShareEntityListAdapter
                ).items[position])
        }

        override fun onLongItemClick(v: View, position: Int) {

        }
    }
}
