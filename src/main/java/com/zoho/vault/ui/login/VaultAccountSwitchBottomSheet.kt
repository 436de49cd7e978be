/*
 * Shows a bottom sheet listing the accounts that the signed-in users view model reports, with each
 * row marked as current or not and as unlocked or locked, plus an optional add-account row.
 * Settings travel from the Bundle built in newInstance into fields, which onViewCreated fills
 * before initAdapter and the list observer read them. Tapping another account runs
 * switchAccountFromVaultAccountChooser, whose callback logs analytics, hides the view, clears this
 * fragment's view models, posts the chosen zuid as a fragment result and dismisses.
 * Account-switching state and dismissal are passed on to the host context when it implements
 * AccountSwitchingStateHandler.
 */
package com.zoho.vault.ui.login

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuid
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.databinding.FragmentVaultAccountSwitchBottomSheetBinding
import com.zoho.vault.ui.common.BaseFragment
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultUtil

class VaultAccountSwitchBottomSheet : BaseFragment(), AddAccountHandler {
    /**
     * These values are only defaults until onViewCreated overwrites them from the arguments.
     */
    private var isStayInSameScreenOnAccountSwitch = false
    private var isSetDefaultUserOnAccountSwitch = false
    /**
     * The true default survives only when arguments are null, because Bundle.getBoolean returns
     * false for a missing key.
     */
    private var isShowAddAccountOption = true
    private var callingScreenName: String? = null
    private var isShowOptionToLogout = false
    private var accountSwitchingStateHandler: AccountSwitchingStateHandler? = null

    private val signedInUsersViewModel : SignedInUsersViewModel by viewModels { signedInUsersViewModelFactory }

    /**
     * Locks the tapped account's vault if it is open, then tells the adapter to refresh that row.
     * The safe cast means nothing is refreshed if the adapter is some other type.
     */
    private val onLockAccountClickListener: (UserData) -> Unit = {
        userData ->
        val vaultInstance = Vault.getVault(userData.zuid.toLong())
        vaultInstance.sessionManager.lockVaultIfOpen("locking from account switcher",
            onComplete = {
                val adapter = binding.signedInUserList.adapter as? VaultAccountSwitcherListAdapter
                adapter?.onLockOfVaultAccount(userData.zuid)
            }
        )

    }

    internal lateinit var binding: FragmentVaultAccountSwitchBottomSheetBinding

    private val onAccountClickListener: (UserData) -> Unit = {
        userData ->
        val shouldGetScreenShownInTheShownAccount: Boolean =
            VaultUtil.isUserSignedIntoVault(userData.zuid.toLong()) && isStayInSameScreenOnAccountSwitch
        switchAccountFromVaultAccountChooser(requireContext(), userData, isSetDefaultUserOnAccountSwitch
        ) {
            // The callback's last expression, shouldGetScreenShownInTheShownAccount, is its return
            // value. sendResult runs before dismiss because parentFragmentManager needs the
            // fragment to still be attached.
            addAccountSwitchEventToApptics()
            view?.isVisible = null
            // This clears every view model held in this fragment's store, including
            // signedInUsersViewModel.
            viewModelStore.clear()
            sendResult(userData.zuid.toLong())
            dismiss()
            shouldGetScreenShownInTheShownAccount
        }
    }

    /**
     * Both callbacks given to the confirmation dialog dismiss the sheet, so it closes whichever
     * way the dialog ends.
     */
    private val onLogoutButtonClickListener: (UserData) -> Unit = {
        userData ->
        VaultAlert.showLogoutConfirmation(
            userData.zuid.toLong(),
            requireContext(),
            { dismiss() },
            { dismiss() }
        )
    }

    /**
     * The sheet is dismissed first, then the add-account screen is shown on the parent manager
     * with the current zuid.
     */
    private val onAddAccountClickListener: () -> Unit = {
        dismiss()
        VaultAddAccountFragment.newInstance(zuid).showOnlyLoginAndSignUpButtons(parentFragmentManager)
    }

    val fragmentName: String
        get() = "VaultAccountSwitchBottomSheet"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast yields null when the host does not implement the handler, which turns every
        // forwarded call into a no-op.
        accountSwitchingStateHandler = context as? AccountSwitchingStateHandler
    }

    override fun onDetach() {
        super.onDetach()
        accountSwitchingStateHandler = null
    }

    override fun showAccountSwitching(isShow: Boolean) {
        accountSwitchingStateHandler?.showAccountSwitching(isShow)
    }

    override fun onAccountSwitcherDismissed() {
        super.onAccountSwitcherDismissed()
        accountSwitchingStateHandler?.onAccountSwitcherDismissed()
    }

    /**
     * requireArguments throws if no arguments were set. setNewUserId writes into the same Bundle,
     * so later reads of zuid return the new value.
     */
    override val zuid: Long
        get() = requireArguments().getZuid()

    override fun setNewUserId(newZuid: Long) {
        requireArguments().addZuid(newZuid)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVaultAccountSwitchBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opening the sheet turns off the multi-account new-feature indication preference.
        VaultUtil.appPreference.shouldShowMultiAccountNewFeatureIndication = false
        arguments?.let {
            isStayInSameScreenOnAccountSwitch = it.getBoolean("is_stay_in_same_screen_on_account_switch",
                false)
            isShowAddAccountOption = it.getBoolean("show_add_account_option")
            isSetDefaultUserOnAccountSwitch = it.getBoolean("is_set_default_account_on_user_switch")
            callingScreenName = it.getString("calling_screen_name_extra")
            isShowOptionToLogout = it.getBoolean("is_show_option_to_logout")
        }
        initAdapter()
        // Each emitted user becomes a row. It is flagged current when its zuid equals this sheet's
        // zuid, and unlocked when its vault session is open for access.
        signedInUsersViewModel.getAllSignedInUsersLive().observe(this) { signedInUserList ->
            val updatedList = signedInUserList.map { user -> AccountSwitcherListItem.UserDataItem(
                user,
                isCurrentlySignedIn = user.zuid.toLong() == zuid,
                isUnlocked = Vault.getVault(user.zuid.toLong()).sessionManager.isVaultOpenForAccess()
            ) }.toMutableList<AccountSwitcherListItem>()
            if (isShowAddAccountOption) {
                // At most 5 accounts can be signed in at once
                val isAddAccountAvailable : Boolean = signedInUserList.size < 5
                updatedList.add(AccountSwitcherListItem.AddAccountItem(isAddAccountAvailable))
            }
            (binding.signedInUserList.adapter as VaultAccountSwitcherListAdapter).submitList(updatedList)

        }
    }

    private fun initAdapter() {
        binding.signedInUserList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The adapter reads isShowOptionToLogout here, so this must run after the arguments have
        // been parsed. Tapping the current account only dismisses the sheet.
        binding.signedInUserList.adapter =
            VaultAccountSwitcherListAdapter(
                isShowSignedInIndication = true,
                isShowMoreOptions = isShowOptionToLogout,
                onAccountClickListener = onAccountClickListener,
                onCurrentlySignedInAccountClickListener = { dismiss() },
                onAddAccountClickListener = onAddAccountClickListener,
                onLogoutButtonClickListener = onLogoutButtonClickListener,
                onLockAccountClickListener = onLockAccountClickListener
            ).apply { setHasStableIds(true) }
    }

    internal fun sendResult(zuid: Long) {
        // The parent listens under "account_switcher_request" and reads the new account from
        // "result_zuid".
        val result = bundleOf("result_zuid" to zuid)
        parentFragmentManager.setFragmentResult("account_switcher_request", result)
    }

    @SuppressLint("NewApi")
    internal fun addAccountSwitchEventToApptics() {
        // A null screen name, or one that matches none of the four cases, logs no event.
        callingScreenName?.let {
            when (it) {
                "SettingsFragment" -> analytics.addEvent(VaultEvent.SWITCH_ACCOUNT_FROM_SETTINGS)
                "SignUpNativeFragment" -> analytics.addEvent(VaultEvent.SWITCH_ACCOUNT_DURING_SIGNUP)
                "AutofillManualSelectionActivity" -> analytics.addEvent(VaultEvent.SWITCH_ACCOUNT_DURING_AUTOFILL)
                "PassphraseValidationActivity" -> analytics.addEvent(VaultEvent.SWITCH_ACCOUNT_FROM_PASSPHRASE_VALIDATION_ACTIVITY)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismissal reaches the host through onAccountSwitcherDismissed, which calls super first
        // and then the handler.
        onAccountSwitcherDismissed()
    }

    override fun onTokenFetchFailed(zuid: Long?) {
        // Not needed
    }

    companion object {
        @JvmStatic
        fun newInstance (
            currentlySignedInUserZuid: Long,
            isSetDefaultUserOnAccountSwitch: Boolean,
            isShowAddAccountOption: Boolean,
            isStayInSameScreenOnAccountSwitch: Boolean,
            callingScreenName: String,
            isShowOptionToLogout: Boolean
        ) = VaultAccountSwitchBottomSheet().apply {
            // These keys must match the ones read in onViewCreated. A mismatch would leave that
            // setting false.
            val arguments = Bundle().also {
                it.addZuid(currentlySignedInUserZuid)
                it.putBoolean("is_set_default_account_on_user_switch", isSetDefaultUserOnAccountSwitch)
                it.putBoolean("show_add_account_option", isShowAddAccountOption)
                it.putBoolean("is_stay_in_same_screen_on_account_switch", isStayInSameScreenOnAccountSwitch)
                it.putString("calling_screen_name_extra", callingScreenName)
                it.putBoolean("is_show_option_to_logout", isShowOptionToLogout)
            }
            this.arguments = arguments
        }
    }
}
