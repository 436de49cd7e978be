/*
 * Gives a Fragment or FragmentActivity default toasts, progress dialogs, error alerts and
 * confirmation alerts through interface methods. Each dialog path first checks isScreenClosing,
 * which reads the fragment manager from supportFragmentManager, so no dialog is shown once state
 * is saved or the activity is finishing. Progress dialogs go through ProgressDialogFragment by its
 * fixed tag.
 */
package com.zoho.vault.ui.common

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.zoho.vault.R
import com.zoho.vault.extension.longToast
import com.zoho.vault.interfaces.ScreenWithAlerts
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultUtil

internal interface ScreenWithAlertsImpl : ScreenWithAlerts {
    override fun showToast(message: CharSequence, cancelable: Boolean) {
        VaultAlert.showToast(message, cancelable)
    }

    override fun showToast(@StringRes messageId: Int, cancelable: Boolean) {
        // The cancelable flag is passed on as whether an earlier toast is dismissed first.
        VaultAlert.showToast(stringId = messageId, isDismissPreviousToast = cancelable)
    }

    override fun showProgressDialog(title: String?, message: String) {
        when {
            !isScreenClosing() -> {
                // Removing any current progress dialog first keeps at most one under the shared
                // tag. When the screen is closing, the message falls back to a long toast.
                dismissProgressDialog()
                ProgressDialogFragment.create(title, message).show(supportFragmentManager())
            }
            else -> {
                message.longToast()
            }
        }
    }

    override fun dismissProgressDialog() {
        if(!isScreenClosing())
            ProgressDialogFragment.dismiss(supportFragmentManager(), true)
    }

    override fun showErrorAlert(message: CharSequence, isLinkify: Boolean, title: String?, onClick: (() -> Unit)?) {
        if(!isScreenClosing()) {
            // The progress dialog is removed before the error is shown, so the spinner does not
            // stay up behind the alert.
            dismissProgressDialog()
            VaultUtil.showErrorAlert(
                context = requireContext(),
                message = message,
                isLinkify = isLinkify,
                title = title,
                positiveButtonName = R.string.ok,
                onPositiveButtonClickListener = onClick
            )
        }
    }

    override fun showErrorAlert(messageId: Int, title: String?, onClick: (() -> Unit)?) {
        if(!isScreenClosing()) {
            // Resolves the string resource and shows it without link detection.
            showErrorAlert(
                message = requireContext().getString(messageId),
                isLinkify = false,
                title = title,
                onClick = onClick
            )
        }
    }

    fun showConfirmationAlert(title: String?, confirmationMessage: CharSequence, cancelable: Boolean,
                              confirmButtonText: Int, onConfirmation: () -> Unit) {
        if(!isScreenClosing()) {
            VaultAlert.showDialog(
                context = requireContext(),
                message = confirmationMessage,
                title = title,
                negativeButtonResId = R.string.common_cancel,
                positiveButtonResId = confirmButtonText,
                isCancelable = cancelable,
                onPositiveButtonClickListener = onConfirmation
            )
        }
    }

    /**
     * This check needed for, Avoid showing UI after corresponding screen(FragmentActivity) pause.
     */
    private fun isScreenClosing(): Boolean {
        // isStateSaved turns true after onSaveInstanceState, when a plain commit would throw;
        // isFinishing is checked only when this is an activity.
        return supportFragmentManager().isStateSaved || (this as? FragmentActivity)?.isFinishing == true
    }

    private fun supportFragmentManager(): FragmentManager {
        // A Fragment uses its child fragment manager and an activity uses its support fragment
        // manager; any other implementer throws IllegalStateException on the first call that needs
        // one.
        return ((this as? Fragment)?.childFragmentManager?.takeIf {
            this is Fragment
        } ?: (this as? FragmentActivity)?.supportFragmentManager?.takeIf {
            this is FragmentActivity
        }) ?: throw IllegalStateException("ScreenWithAlertsImpl should be implemented by Fragment or FragmentActivity")
    }
}
