/*
 * Starts an asynchronous token fetch for the zuid through the IAM SDK. It keeps the shared
 * callback's failure handling and adds a toast with the error description.
 */
package com.zoho.vault.util

import com.zoho.accounts.zohoaccounts.IAMErrorCodes

internal class GetTokenTask(private val zuid: Long): () -> Unit {
    override fun invoke() {
        val iamUser = VaultUtil.getIamUser(zuid)
        VaultDelegate.INSTANCE.iamSdk.getToken(iamUser, object : VaultUtil.VaultIAMTokenCallback() {
            override fun onTokenFetchFailedUiSafe(iamErrorCode: IAMErrorCodes) {
                super.onTokenFetchFailedUiSafe(iamErrorCode)
                VaultAlert.showToast(iamErrorCode.description)
            }
        })
    }
}
