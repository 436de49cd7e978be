/*
 * Builds the settings screen by inflating a data-bound layout and filling it with the signed-in
 * user's avatar, name, email, plan and upgrade flag. It also wires the current-account widget to
 * open the account switcher. The host activity must implement ToolbarCallback, which is held from
 * attach to detach and receives the screen title after the options menu is created. A result for
 * request 2116 with RESULT_OK restarts VaultActivity on the settings page and finishes the current
 * activity without animation. The account handler callbacks refresh the switching progress dialog
 * and the new-feature badge.
 */
package com.zoho.vault.ui.common

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoutil.coillib.ImageErrorCodes
import com.zoho.accounts.zohoutil.coillib.ImageLoadingLibrary
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.nullIfEmpty
import com.zoho.sdk.vault.extensions.trimAndReplaceNewLineWithSpaces
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentSettingsBinding
import com.zoho.vault.extension.getAsFoldableMailId
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setAccessibilityProperties
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.login.AccountSwitchingStateHandler
import com.zoho.vault.ui.login.AddAccountHandler
import com.zoho.vault.util.VaultUtil

class SettingsFragment : VaultBaseFragment() ,AddAccountHandler,
        AccountSwitchingStateHandler {

    private var toolbarCallback: ToolbarCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // ToolbarCallback.
        toolbarCallback = context as ToolbarCallback
    }

    override fun onDetach() {
        super.onDetach()
        toolbarCallback = null
    }

    override fun getHasOptionsMenu(): Boolean = true

    val currentUser: CurrentUser
        get() = vault.currentUser

    private lateinit var dataBinding: FragmentSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        dataBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_settings, container, false)
        // The placeholder avatar is set first, so it stays visible while the photo loads and
        // whenever getIamUser returns null for this zuid.
        dataBinding.userAvatar = ResourcesCompat.getDrawable(
                resources, R.drawable.profile_avatar, null)

        context?.let {

            VaultUtil.getIamUser(vault.zuid)?.getPhoto(it, object : ImageLoadingLibrary.PhotoFetchCallback {
                override fun photoFetchComplete(bitmap: Bitmap?, isProfileChanged: Boolean) {
                    // A null bitmap leaves the current drawable as it is, while a failed fetch
                    // resets it to the placeholder.
                    if (bitmap != null) {
                        dataBinding.userAvatar = BitmapDrawable(it.resources, bitmap)
                    }
                }

                override fun photoFetchFailed(error: ImageErrorCodes) {
                    dataBinding.userAvatar = ResourcesCompat.getDrawable(
                            it.resources, R.drawable.profile_avatar, null)
                }
            })
        }

        // One listener is shared by the widget and its dropdown button, so both open the same
        // account switcher with the same arguments.
        val accountSwitcherClick = View.OnClickListener {
            val fragmentManager = requireActivity().supportFragmentManager
            showVaultAccountSwitcher(zuid, true, true, fragmentManager, false, "SettingsFragment", true)
        }
        dataBinding.currentAccountWidget.root.setOnClickListener(accountSwitcherClick)
        dataBinding.currentAccountWidget.dropdownButton.setOnClickListener(accountSwitcherClick)



        // The badge visibility is read from preferences here and read again in
        // onAccountSwitcherDismissed, so it reflects any change made while the switcher was open.
        dataBinding.currentAccountWidget.multiAccountNewFeatureIndication.isVisible =
                VaultUtil.appPreference.shouldShowMultiAccountNewFeatureIndication

        // The IAM display name is preferred, and nullIfEmpty makes an empty one fall through the
        // elvis. For example, a display name of "" uses currentUser.userName with its newlines
        // replaced by spaces, which may itself be null.
        val userName = VaultUtil.getIamUser(vault.zuid)?.let {
            it.displayName.nullIfEmpty()
        } ?: currentUser.userName?.trimAndReplaceNewLineWithSpaces()



        dataBinding.userName = userName
        dataBinding.currentAccountWidget.root.setAccessibilityProperties(
                getString(R.string.content_description_user_info_passphrase_screen, userName, currentUser.emailId),
                getString(R.string.account_switcher_bottom_sheet_switch_user_click_action_label)
        )
        dataBinding.userEmail = currentUser.emailId.getAsFoldableMailId()
        dataBinding.userPlan = currentUser.planName
        // Running inside VaultUtil brings its canUserUpgrade extension on CurrentUser into scope.
        dataBinding.canUpgrade = VaultUtil.run { currentUser.canUserUpgrade() }
        dataBinding.itemClickListener = OnItemClickListenerSettingsFragment(this)
        return dataBinding.root
    }

    fun getTheBaseActivity(): BaseActivity {
        // The !! throws when the fragment is not attached to a BaseActivity.
        return getBaseActivity()!!
    }

    override fun getScreenTitle(): String =
        resources.getString(R.string.settings)

    override val fragmentName: String
        get() = "SettingsFragment"

    override fun showAccountSwitching(isShow: Boolean) {
        if (isShow) {
            showProgressDialog(null, getString(R.string.common_please_wait))
        } else {
            dismissProgressDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The flag is removed after it is read, so only the first menu creation waits 50 ms. Any
        // later recreation of the menu posts the title with a delay of 0.
        val shouldDelayTitle = arguments?.getBoolean("arg_should_delay_title") == true
        var delayMillis: Long = 0
        if (shouldDelayTitle) {
            arguments?.remove("arg_should_delay_title")
            delayMillis = 50L
        }
        // Handler() binds to the looper of the calling thread, and the title is set when the
        // posted runnable runs.
        Handler().postDelayed({
            // The ?. skips the call if the fragment was detached before the posted runnable ran,
            // because onDetach clears the callback.
            toolbarCallback?.setTitle(getScreenTitle())
        }, delayMillis)
    }


    override fun onAccountSwitcherDismissed() {
        dataBinding.currentAccountWidget.multiAccountNewFeatureIndication.isVisible =
                VaultUtil.appPreference.shouldShowMultiAccountNewFeatureIndication
    }

    override fun handleIamError(iamErrorCodes: IAMErrorCodes, expirationTime: Long?, errorCallback: Runnable?) {
        // This delegates to AddAccountHandler's version, which the qualified super call selects
        // explicitly.
        super<AddAccountHandler>.handleIamError(iamErrorCodes, expirationTime, errorCallback)
    }

    override fun showIamError(iamErrorCodes: IAMErrorCodes, expirationTime: Long?, errorCallback: Runnable?) {
        // As with handleIamError, this selects AddAccountHandler's version by a qualified super
        // call.
        super<AddAccountHandler>.showIamError(iamErrorCodes, expirationTime, errorCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Relaunch the vault screen on the settings page for the current account
        if (requestCode == 2116 && resultCode == Activity.RESULT_OK) {
            val intent = Intent(requireContext(), VaultActivity::class.java)
            intent.addZuid(zuid)
            intent.putExtra("extra_opening_settings", true)
            // FLAG_ACTIVITY_NEW_TASK is added to the intent, which carries the zuid and the
            // settings flag that the relaunched activity reads.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            getTheBaseActivity().apply {
                // Passing 0 to overridePendingTransition before finish suppresses the transition
                // animations, so the relaunch appears in place.
                overridePendingTransition(0, 0)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        view?.run {
            // Keyboard hiding waits 100 ms after resume. HIDE_IMPLICIT_ONLY leaves a keyboard that
            // the user opened explicitly.
            postDelayed({
                hideKeyboard(InputMethodManager.HIDE_IMPLICIT_ONLY)
            }, 100)
        }
    }

    override fun onTokenFetchFailed(zuid: Long?) {

    }
    
    companion object {

        /**
         * The bundle carries the zuid through addZuid and the delay flag that onCreateOptionsMenu
         * reads once and then removes.
         */
        fun newInstance(zuid: Long, shouldDelayTitle: Boolean): SettingsFragment {
            val fragment = SettingsFragment()
            val bundle = Bundle()
            bundle.addZuid(zuid)
            bundle.putBoolean("arg_should_delay_title", shouldDelayTitle)
            fragment.arguments = bundle
            return fragment
        }
    }
}
