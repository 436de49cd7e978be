/*
 * A bottom-sheet style dialog fragment that offers sign-in and sign-up buttons for adding another
 * account. The account ID is kept in the fragment arguments: newInstance stores it, and
 * setNewUserId and zuid write and read it there. Either button hides the sheet, logs an analytics
 * event and hands off to the base login or signup screen. While accounts switch, progress goes to
 * the host activity when it implements AccountSwitchingStateHandler, or to the fragment's own
 * progress dialog otherwise.
 */
package com.zoho.vault.ui.login

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument
import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuid
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.vault.R
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.getAnalytics
import com.zoho.vault.databinding.VaultAddAccountFragmentBinding
import com.zoho.vault.ui.common.BaseFragment
import com.zoho.vault.ui.common.VaultAppScreen

class VaultAddAccountFragment : BaseFragment(), AddAccountHandler {

    private var accountSwitchingStateHandler: AccountSwitchingStateHandler? = null
    private lateinit var binding: VaultAddAccountFragmentBinding
    private var isShowOnlyLoginAndSignUpButtons = true

    companion object {

        @JvmStatic
        fun newInstance(currentUserIdByVault: Long) =
            VaultAddAccountFragment().also {
                // The ID goes into arguments so that zuid, which reads them through
                // requireArguments, works after recreation.
                it.addZuidToArgument(currentUserIdByVault)
            }
    }

    //region [life cycle methods]
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only null arguments give true here, because Bundle.getBoolean returns false for a
        // missing key.
        isShowOnlyLoginAndSignUpButtons =
            arguments?.getBoolean("is_show_only_login_and_sign_up_buttons") ?: true
    }

    val fragmentName: String get() {
        return "VaultAddAccountFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = VaultAddAccountFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarForTitle.title = getScreenTitle()
        // The sheet is hidden before the login screen opens, so it does not show over that screen.
        binding.signInButton.setOnClickListener {
            setBottomSheetVisibility(false)
            getAnalytics().addEvent(VaultEvent.MULTI_ACCOUNT_SWITCHER_LOGIN)
            showLoginScreen(requireContext())
        }

        binding.signUpButton.setOnClickListener {
            setBottomSheetVisibility(false)
            getAnalytics().addEvent((VaultEvent.MULTI_ACCOUNT_SWITCHER_SIGNUP))
            showSignupScreen(requireContext())
        }
    }

    private fun setBottomSheetVisibility(isVisible: Boolean) {
        // The dialog stays shown; only its content disappears and the dim behind the window is
        // cleared, so the screen behind looks unobscured.
        binding.root.isVisible = isVisible
        if (!isVisible) {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves the handler null when the host does not implement the interface,
        // which makes showAccountSwitching use the progress dialog.
        accountSwitchingStateHandler = context as? AccountSwitchingStateHandler
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached fragment from holding the host activity.
        accountSwitchingStateHandler = null
    }
    //endregion

    //region [AddAccountHandler]
    override fun showAccountSwitching(isShow: Boolean) {
        setBottomSheetVisibility(false)
        // The handler call returns Unit, so the else-branch progress dialog runs only when no
        // handler is attached.
        accountSwitchingStateHandler?.showAccountSwitching(isShow) ?: if (isShow) {
            showProgressDialog(null, getString(R.string.common_please_wait))
        } else {
            dismissProgressDialog()
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.vault_account_switcher_add_account_cta)
    }

    override fun onTokenFetchFailed(zuid: Long?) {
        // On a failed token fetch the sheet simply closes.
        dismiss()
    }
    //endregion

    fun showOnlyLoginAndSignUpButtons(manager: FragmentManager) {
        show(manager, fragmentName, false)
        (arguments ?: Bundle())
            .apply { putBoolean("is_show_only_login_and_sign_up_buttons", true) }
            .also { arguments = it }
    }

    @Deprecated(
        message = "Not using SSO's account switcher anymore. Use showVaultAccountSwitcher instead.",
        replaceWith = ReplaceWith("AccountSwitchHandler.showVaultAccountSwitcher")
    )
    override fun showLoginScreen(context: Context) {
        super.showLoginScreen(context)
    }

    override fun showSignupScreen(context: Context) {
        super.showSignupScreen(context)
    }

    override fun setNewUserId(newZuid: Long) {
        // Overwrites the account ID stored by newInstance; requireArguments throws if the fragment
        // has no arguments.
        requireArguments().addZuid(newZuid)
    }

    override val zuid: Long get() {
        return requireArguments().getZuid()
    }

}
