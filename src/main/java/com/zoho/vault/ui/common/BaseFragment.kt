package com.zoho.vault.ui.common

import android.annotation.SuppressLint
import android.app.ActionBar
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.appcompat.widget.Toolbar
import com.zoho.vault.R
import com.zoho.vault.extension.setThemeIconColor
import com.zoho.vault.interfaces.BaseScreen
import com.zoho.vault.interfaces.KeyBoardListener
import com.zoho.vault.util.VaultAlert

/**
 * Any new fragment should be inherited from this to get access to [BaseScreen] functionality.
 */
abstract class BaseFragment: BaseBottomSheetDialogFragment(), BaseScreen, ScreenWithAlertsImpl,
    KeyBoardListener, ViewModelSharingScreen {

    override var sharedViewModelOwnerIdentifier = 1

    override fun getScreenTitle(): String? = null

    /**
     * Used to set/access to the toolbar of the Activity to which this fragment is being attached.
     */
    private var activityToolbar: Toolbar? = null

    open fun setActivityToolbar(activityToolbar: Toolbar?) {
        this.activityToolbar = activityToolbar
    }

    private var keyBoardListener: KeyBoardListener? = null

    /*
    * This will be used to represent whether the fragment has a toolbar as per the app design
    */
    protected open fun getHasOptionsMenu(): Boolean = false

    protected fun getBaseActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    protected fun getSupportActionBar(): ActionBar? {
        return requireActivity().actionBar
    }

    @SuppressLint("ShowToast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retrieveViewModelOwnerIdentifierFromBundle(arguments)
        // The subclass decides through getHasOptionsMenu whether menu callbacks are delivered at
        // all; the default false means onPrepareOptionsMenu is never called.
        setHasOptionsMenu(getHasOptionsMenu())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host context does not implement KeyBoardListener, so every host
        // activity must implement it.
        keyBoardListener = context as KeyBoardListener
        // Unchecked cast: attaching to an activity that is not a BaseActivity throws here rather
        // than leaving the toolbar null.
        setActivityToolbar((activity as BaseActivity).activityToolbar)
    }

    /**
     * Both references are dropped on detach so the fragment holds no pointer to an activity it has
     * left.
     */
    override fun onDetach() {
        super.onDetach()
        keyBoardListener = null
        // Clearing the toolbar on detaching from activity
        setActivityToolbar(null)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Tinting is skipped when the subclass colours its own icons; otherwise every item is
        // recoloured on each prepare, including items added later.
        if (!isOptionIconUsingCustomColor()) {
            for (index in 0 until menu.size()) {
                val item = menu.getItem(index)
                item.setThemeIconColor(requireContext())
            }
        }
    }

    open fun onBackPressed(): Boolean = false

    /**
     * API to show a simple toast whenever there is no network connectivity
     */
    open fun showConnectivityErrorToast() {
        showToast(R.string.no_network_connectivity_error_message)
    }

    override fun showNotOnlineToast() {
        VaultAlert.showNotOnlineToast()
    }

    /**
     * Reports offline when the fragment is detached or hosted by a non-BaseActivity.
     */
    override fun isOnline() = getBaseActivity()?.isOnline() ?: false

    override fun onDeviceNetworkAvailabilityChanged(isConnected: Boolean) {

    }

    /**
     * Returning false leaves keyboard events unhandled by default.
     */
    override fun onShowKeyboard(keyboardHeight: Int, visibleAreaHeight: Int) = false

    override fun onHideKeyboard() = false

    override fun onAppOnlineStateChanged(isOnline: Boolean) {
        // Default no impl
    }
}
