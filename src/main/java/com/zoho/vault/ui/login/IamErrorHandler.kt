/*
 * Shared handling of identity SDK token errors for screens that supply a context, an activity and
 * an onTokenFetchFailed hook. handleIamError picks a response for each error code. Each branch
 * except user_feedback first calls onTokenFetchFailed, then shows a dialog or toast, or nothing on
 * a cancel. Codes without their own branch go to showIamError. There, a known zuid gets a blocking
 * logout-or-retry dialog, and no zuid gets only a toast.
 */
package com.zoho.vault.ui.login

import android.content.Context
import android.text.Html
import androidx.fragment.app.FragmentActivity
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.vault.R
import com.zoho.vault.analytics.getAnalytics
import com.zoho.sdk.vault.exceptions.cause
import com.zoho.vault.extension.makeFix
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultUtil

interface IamErrorHandler {
    /**
     * Used to build dialogs and read strings, so it must return a live context whenever an error
     * is handled.
     */
    fun requireContext(): Context
    fun requireActivity(): FragmentActivity

    /**
     * The zuid is passed only when the error is tied to a logged-in account. Cancels, token limits
     * and user-less errors pass null.
     */
    fun onTokenFetchFailed(zuid: Long?)

    fun handleIamError(iamErrorCode: IAMErrorCodes, zuid: Long?, retryRunnable: Runnable?) {
        // Applies the cause's fix for that account before any dialog is shown. It is skipped when
        // no zuid is known.
        zuid?.apply {
            iamErrorCode.cause.fix.makeFix(this)
        }

        when (iamErrorCode) {
            IAMErrorCodes.user_cancelled -> {
                onTokenFetchFailed(null)
            }
            IAMErrorCodes.NETWORK_ERROR -> {
                // Only an account still logged in gets the logout option. Other cases get a
                // dismissable dialog whose single button retries.
                if (zuid != null && VaultUtil.isZohoUserLoggedIn(zuid)) {
                    onTokenFetchFailed(zuid)
                    VaultAlert.showDialog(
                        requireContext(),
                        messageResId = R.string.problem_connecting_to_server,
                        isCancelable = false,
                        positiveButtonResId = R.string.common_logout,
                        onPositiveButtonClickListener = {
                            VaultUtil.logout(zuid, LogoutReason.USER_LOGGED_OUT_VAULT_LOGIN_HINDERED, true, false) { }
                        },
                        negativeButtonResId = R.string.common_dialog_btn_retry,
                        onNegativeButtonClickListener = { retryRunnable?.run() })
                } else {
                    onTokenFetchFailed(null)
                    VaultAlert.showDialog(
                        requireContext(),
                        messageResId = R.string.problem_connecting_to_server,
                        isCancelable = true,
                        positiveButtonResId = R.string.common_dialog_btn_retry,
                        onPositiveButtonClickListener = { retryRunnable?.run() })
                }
            }
            // All three limit codes share one dialog with linkified HTML text. It has no retry,
            // since retrying cannot succeed until tokens are freed.
            IAMErrorCodes.token_limit_reached, IAMErrorCodes.refresh_token_limit_reached, IAMErrorCodes.access_token_limit_reached -> {
                onTokenFetchFailed(null)
                VaultAlert.showDialog(
                    requireContext(),
                    message = Html.fromHtml(requireContext().getString(R.string.max_oauth_token_body_html_string)),
                    isLinkify = true,
                    titleResId = R.string.max_oauth_token_title,
                    positiveButtonResId = R.string.ok
                )
            }
            IAMErrorCodes.user_feedback -> {
                // Opens feedback without calling onTokenFetchFailed, so the caller is never told
                // this fetch ended.
                getAnalytics().openFeedback(requireActivity())
            }
            else -> {
                showIamError(iamErrorCode, zuid, retryRunnable)
            }
        }
    }

    fun showIamError(iamErrorCode: IAMErrorCodes, zuid: Long?, retryRunnable: Runnable?) {
        // Non-cancelable when a zuid is known, so the user must either log that account out or
        // retry.
        if (zuid != null) {
            onTokenFetchFailed(zuid)
            VaultAlert.showDialog(
                requireContext(),
                message = iamErrorCode.description,
                isCancelable = false,
                positiveButtonResId = R.string.common_logout,
                onPositiveButtonClickListener = {
                    VaultUtil.logout(zuid, LogoutReason.USER_LOGGED_OUT_VAULT_LOGIN_HINDERED, true, false) { }
                },
                negativeButtonResId = R.string.common_dialog_btn_retry,
                onNegativeButtonClickListener = { retryRunnable?.run() })
        } else {
            onTokenFetchFailed(null)
            // Without an account there is nothing to log out, so the SDK's error description is
            // shown only briefly.
            VaultAlert.showToast(message = iamErrorCode.description)
        }
    }
}
