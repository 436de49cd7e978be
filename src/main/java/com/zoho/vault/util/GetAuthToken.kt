/*
 * Fetches an OAuth token string for a zuid and turns every failure into an IAMResponseException.
 * The failures are a missing user, a null token object, an OK status with an empty token, or any
 * non-OK status.
 */
package com.zoho.vault.util

import android.text.TextUtils
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.extensions.d
import com.zoho.vault.extension.fixAndGetIamException
import kotlinx.coroutines.CoroutineScope

/**
 * @return the IAM token string if fetched successfully
 * @throws [IAMResponseException] exception if unable to fetch token
 */
@Throws
internal suspend fun CoroutineScope.getAuthToken(zuid: Long): String {
    val currentUser = VaultUtil.getIamUser(zuid)
    if (currentUser == null) {
        d { "getAuthToken: currentUser is null for zuid: $zuid" }
        // A missing user is reported with the INVALID_OAUTHTOKEN error code, converted for this
        // zuid.
        throw IAMErrorCodes.INVALID_OAUTHTOKEN.fixAndGetIamException(zuid)
    }

    val token = VaultDelegate.INSTANCE.iamSdk.getToken(currentUser) ?: throw IAMResponseException(
        "getAuthToken: getToken(getCurrentUser() returned null",
        IAMResponseException.Cause.UNKNOWN_ERROR
    )

    when (val error = token.status) {
        IAMErrorCodes.OK -> {
            // TextUtils.isEmpty treats both null and an empty string as empty, so an OK status
            // alone is not enough to return.
            return if (!TextUtils.isEmpty(token.token)) {
                token.token
            } else {
                throw IAMResponseException(
                    "getAuthToken: Response status OK but token.token is ${if (token.token == null) "null" else "empty"}",
                    IAMResponseException.Cause.UNKNOWN_ERROR
                )
            }
        }
        else -> {
            d { "getAuthToken: IAMErrorCodes: $error for zuid: $zuid" }
            // The exception is built from the user's own zuid, not the argument.
            throw error.fixAndGetIamException(currentUser.zuid.toLong())
        }
    }
}
