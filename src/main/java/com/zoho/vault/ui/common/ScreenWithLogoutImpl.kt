/*
 * Gives a Fragment or FragmentActivity default logout and blocking-alert behaviour when it
 * implements this interface. Logout shows an optional long toast, calls VaultUtil.logout, and
 * reports true or false through the optional callback. Both alert methods first call
 * isScreenClosing, which reads the fragment manager's saved-state flag and, for an activity,
 * whether it is finishing, and they show nothing once that is true. The private helpers pick the
 * activity or fragment manager by checking at run time what this actually is.
 */
package com.zoho.vault.ui.common

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.vault.R
import com.zoho.vault.extension.longToast
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.ScreenWithBlockingAlert
import com.zoho.vault.interfaces.ScreenWithLogout
import com.zoho.vault.util.VaultUtil

interface ScreenWithLogoutImpl : ScreenWithLogout, ScreenWithBlockingAlert {

    /**
     * The toast appears before the logout call starts, so the user sees it even if logout fails.
     * On error the text from toastVaultError, if any, is toasted, and onResult gets false.
     */
    override fun logout(logoutReason: LogoutReason, toastMessage: String?, onResult: ((Boolean) -> Unit)?) {
        toastMessage?.longToast()
        VaultUtil.logout(
            zuid,
            logoutReason,
            onSuccessListener = {
                onResult?.invoke(true)
            },
            onErrorListener = { exception ->
                exception.toastVaultError()?.toast()
                onResult?.invoke(false)
            }
        )
    }

    override fun showErrorAlertAndExit(message: CharSequence, isFinishScreen: Boolean, subMessage: CharSequence?, subMessageStringResId: Int?) {
        if (!isScreenClosing()) {
            // An explicit subMessage takes priority over the resource id, and if both are null no
            // sub-message is passed.
            val finalSubMessage = subMessage ?: subMessageStringResId?.let { requireContext().getString(it) }
            // The OK button finishes the hosting activity found through requireActivity, while
            // isFinishScreen is handed on to VaultUtil.showErrorAlert.
            VaultUtil.showErrorAlert(
                requireContext(),
                message,
                isFinishScreen,
                finalSubMessage,
                positiveButtonName = R.string.ok,
                onPositiveButtonClickListener = {
                    requireActivity().finish()
                }
            )
        }
    }

    /**
     * Offers a retry or a logout. The logout uses USER_RESTRICTED as the reason and the same error
     * text as its toast message.
     */
    fun showRestrictedErrorAlert(errorMessage: String, retryRunnable: Runnable) {
        if (!isScreenClosing()) {
            VaultUtil.showErrorAlert(
                requireContext(),
                errorMessage,
                negativeButtonName = R.string.common_logout,
                negativeClickListener = {
                    logout(LogoutReason.USER_RESTRICTED, errorMessage)
                },
                positiveButtonName = R.string.common_dialog_btn_retry,
                onPositiveButtonClickListener = {
                    retryRunnable.run()
                }
            )
        }
    }

    /**
     * For a Fragment this is its attached activity, and for any implementer that is neither a
     * Fragment nor a FragmentActivity it throws IllegalStateException.
     */
    private fun requireActivity(): FragmentActivity {
        return when {
            this is Fragment -> (this as Fragment).requireActivity()
            this is FragmentActivity -> this
            else -> throw IllegalStateException("ScreenWithLogoutImpl should be implemented by Fragment or FragmentActivity")
        }
    }

    /**
     * A fragment supplies its child fragment manager and an activity its support fragment manager,
     * and only the saved-state flag is read from it, in isScreenClosing.
     */
    private val supportFragmentManager : androidx.fragment.app.FragmentManager
        get() = when {
            this is Fragment -> this.childFragmentManager
            this is FragmentActivity -> (this as FragmentActivity).supportFragmentManager
            else -> throw IllegalStateException("ScreenWithAlertsImpl should be implemented by Fragment or FragmentActivity")
        }

    /**
     * A Fragment is not an Activity, so for fragments only the saved-state check applies.
     */
    private fun isScreenClosing() : Boolean {
        return supportFragmentManager.isStateSaved || (this as? Activity)?.isFinishing == true
    }
}
