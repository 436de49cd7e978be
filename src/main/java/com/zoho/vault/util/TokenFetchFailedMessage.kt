/*
 * Lazily builds the log line naming the IAM error code of a failed token fetch.
 */
package com.zoho.vault.util

import com.zoho.accounts.zohoaccounts.IAMErrorCodes

internal class TokenFetchFailedMessage(private val iamErrorCode: IAMErrorCodes) : () -> String {
    override fun invoke(): String {
        return "onTokenFetchFailed: $iamErrorCode"
    }
}
