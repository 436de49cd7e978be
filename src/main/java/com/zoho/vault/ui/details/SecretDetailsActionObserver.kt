/*
 * Handles the result of a secret action by cancelling the pending progress display, clearing the
 * progress UI, and then either toasting a success message or showing an error alert. On success it
 * also logs an analytics event chosen by activity.shownActionPrompt and may close the screen.
 * After a result is handled, the observer detaches itself, sets actionApiResponse to null and
 * re-attaches, so a handled result is not delivered again.
 */
package com.zoho.vault.ui.details

import androidx.lifecycle.Observer

import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.getAnalytics
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError

class SecretDetailsActionObserver(private val activity: SecretDetailsActivity) :
        Observer<ApiResponse<String>?> {
    override fun onChanged(t: ApiResponse<String>?) {
        // Cancelling the runnable comes first, so a delayed progress display cannot appear after
        // any result arrives, including null.
        activity.progressHandler.removeCallbacks(activity.progressRunnable)
        if (t != null) {
            if (t is ApiSuccessResponse) {
                activity.showSwipeToRefresh(false)
                activity.isProgressDialogShowing = false
                activity.dismissProgressDialog()
                // The server message is toasted only when it is non-null and non-empty.
                t.message?.let {
                    if (it.isNotEmpty()) {
                        it.toast()
                    }
                }
                // The observer is removed before null is set, so it does not receive that null
                // during the reset. Re-observing then delivers only the current null, which just
                // cancels the progress runnable again.
                activity.viewModel.actionApiResponse.removeObserver(this)
                activity.viewModel.actionApiResponse.value = null
                activity.viewModel.actionApiResponse.observe(activity, this)
                when (activity.shownActionPrompt) {
                    SecretDetailsActivity.SecretDetailActionPrompt.DELETE -> {
                        getAnalytics()::addEvent.invoke(VaultEvent.DELETE_PASSWORD_FROM_PASSWORD_DETAIL)
                        activity.finish()
                    }
                    SecretDetailsActivity.SecretDetailActionPrompt.RESTORE_FROM_TRASH -> {
                        getAnalytics()::addEvent.invoke(VaultEvent.RESTORE_PASSWORD_FROM_PASSWORD_DETAIL)
                    }
                    SecretDetailsActivity.SecretDetailActionPrompt.MOVE_TO_TRASH -> {
                        getAnalytics()::addEvent.invoke(VaultEvent.MOVED_TO_TRASH_FROM_PASSWORD_DETAIL)
                        // Moving to trash closes the screen only when the secret was not opened
                        // from the trash list.
                        if (!activity.isSecretOpenedFromTrashList) {
                            activity.finish()
                        }
                    }
                    else -> {
                    }
                }
            } else if (t is ApiErrorResponse) {
                // The UI is reset only when toastVaultError returns a non-null error; otherwise
                // the error result is left in the live data unchanged.
                val error = t.toastVaultError()
                error?.let {
                    activity.showSwipeToRefresh(false)
                    activity.isProgressDialogShowing = false
                    activity.dismissProgressDialog()
                    // The reset of actionApiResponse runs in the alert's callback, so the error
                    // stays in the live data until that callback runs.
                    activity.showErrorAlert(it) {
                        activity.viewModel.actionApiResponse.removeObserver(this)
                        activity.viewModel.actionApiResponse.value = null
                        activity.viewModel.actionApiResponse.observe(activity, this)
                    }
                }
            }
        }
    }
}
