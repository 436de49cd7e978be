/*
 * Turns a server error code or error message into a remedy, runs that remedy on a
 * VaultErrorHandler, and reports whether access is denied along with the message to show.
 * handleVaultAccessErrorIfAny is the entry point. It asks findVaultAccessError for a
 * FixToVaultAccessError, picks a display message, and then attemptFixAndGetVaultAccessError
 * invokes the fix and wraps the result. Lookup by error code is tried before matching on the
 * message text. Message matching reads string resources through Util.applicationContext, so that
 * context must be available before any call.
 */
package com.zoho.sdk.vault.model

import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.extensions.FixToVaultAccessError
import com.zoho.sdk.vault.extensions.VaultAccessErrorInfo
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.util.Util

private fun findVaultAccessError(errorCode: String, errorMessageFromServer: String): FixToVaultAccessError? {
    val fixError = if (errorCode.isNotBlank()) {
        // A non-blank code that maps to no fix still falls back to message matching, so an
        // unrecognised code paired with a recognised message still yields the message-based fix.
        getFixForErrorCode(errorCode) ?: getFixForErrorMessage(errorMessageFromServer)
    } else {
        getFixForErrorMessage(errorMessageFromServer)
    }
    return fixError
}


private fun getFixForErrorMessage(errorMessage: String): FixToVaultAccessError? {
    if (errorMessage.isBlank()) {
        return null
    }
    // Branches are tested in order by substring containment, so a message containing several of
    // the resource strings gets the first matching branch. Only the mobile-restricted branch
    // supplies its own display text; the other two leave the text to the caller's fallback.
    return when {
        errorMessage.contains(Util.applicationContext.resources.getString(R.string.error_message_from_server_mobile_access_restricted)) -> {
            FixToVaultAccessError(
                true,
                Util.getString(R.string.vault_access_error_message_mobile_access_restricted)
            ) { vaultErrorHandler, errorMessage ->
                vaultErrorHandler.lockUserAccess(
                    null,
                    errorMessage
                )
            }
        }

        errorMessage.contains(Util.applicationContext.resources.getString(R.string.error_code_message_please_subscribe)) -> {
            FixToVaultAccessError(
                true,
            ) { vaultErrorHandler, errorMessage ->
                vaultErrorHandler.lockUserAccess(
                    null,
                    errorMessage
                )
            }

        }

        errorMessage.contains(Util.applicationContext.resources.getString(R.string.error_code_message_access_denied_by_admin)) -> {
            FixToVaultAccessError(
                true,
            ) { vaultErrorHandler, errorMessage ->
                vaultErrorHandler.lockUserAccess(
                    null,
                    errorMessage
                )
            }
        }
        else -> {
            null
        }
    }
}

private fun getFixForErrorCode(errorCode: String): FixToVaultAccessError? {
    if (errorCode.isBlank()) {
        return null
    }
    // Any code that maps to a value not listed below falls through to the else branch and returns
    // null.
    val vaultErrorCode = VaultErrorCode.getFromCode(errorCode)
    return when (vaultErrorCode) {
        VaultErrorCode.USER_DISABLED -> FixToVaultAccessError(
            true,
        ) { vaultErrorHandler: VaultErrorHandler, errorMessage: String ->
            vaultErrorHandler.lockUserAccess(
                vaultErrorCode,
                errorMessage
            )
        }

        VaultErrorCode.INVALID_OAUTHTOKEN -> FixToVaultAccessError(
            false,
            Util.getString(R.string.error_invalid_o_authtoken)
        ) { vaultErrorHandler: VaultErrorHandler, errorMessage: String ->
            vaultErrorHandler.onInvalidOauthToken(
                errorMessage
            )
        }

        VaultErrorCode.INVALID_TICKET -> {
            FixToVaultAccessError(
                false,
                Util.getString(R.string.error_invalid_o_authtoken)
            ) { vaultErrorHandler: VaultErrorHandler, errorMessage: String ->
                vaultErrorHandler.onInvalidOauthToken(
                    errorMessage
                )
            }
        }


        // isOrgRegistered is true for PASSPHRASE_NOT_CREATED and USER_NOT_REGISTERED and false
        // only for ORG_NOT_REGISTERED. The errorMessage argument is not passed to the handler
        // here.
        VaultErrorCode.PASSPHRASE_NOT_CREATED,
        VaultErrorCode.USER_NOT_REGISTERED,
        VaultErrorCode.ORG_NOT_REGISTERED -> {
            FixToVaultAccessError(
                true,
            ) { vaultErrorHandler: VaultErrorHandler, errorMessage: String ->
                vaultErrorHandler.onPassphraseSyncError(
                    vaultErrorCode != VaultErrorCode.ORG_NOT_REGISTERED,
                    false
                )
            }
        }


        // Unlike the three cases above, this case passes both flags as true and marks access as
        // not denied, with its own display text.
        VaultErrorCode.INVALID_PASSPHRASE_SYNC -> {
            FixToVaultAccessError(
                false,
                Util.getString(R.string.error_passphrase_not_in_sync)
            ) { vaultErrorHandler: VaultErrorHandler, _: String ->
                vaultErrorHandler.onPassphraseSyncError(
                    isOrgRegistered = true,
                    isAlreadySignedUpForVault = true
                )
            }
        }

        VaultErrorCode.UPDATE_APP,
        VaultErrorCode.USER_NOT_INVITED -> {
            FixToVaultAccessError(
                true,
            ) { vaultErrorHandler: VaultErrorHandler, errorMessage: String ->
                vaultErrorHandler.lockUserAccess(
                    vaultErrorCode,
                    errorMessage
                )
            }
        }

        else -> null
    }
}

private fun attemptFixAndGetVaultAccessError(
    fixToVaultAccessError: FixToVaultAccessError,
    vaultErrorHandler: VaultErrorHandler,
    errorMessage: String
): VaultAccessErrorInfo {
    // The fix runs before the info object is built, so the handler's side effects, such as locking
    // the user, happen even if the caller ignores the returned info.
    fixToVaultAccessError.fix.invoke(vaultErrorHandler, errorMessage)
    return VaultAccessErrorInfo(fixToVaultAccessError.isAccessDenied, errorMessage)
}

internal fun handleVaultAccessErrorIfAny(
    errorCode: String,
    errorMessageFromServer: String,
    vaultErrorHandler: VaultErrorHandler
): VaultAccessErrorInfo? {
    val fixError = findVaultAccessError(errorCode, errorMessageFromServer)

    var vaultAccessErrorInfo: VaultAccessErrorInfo? = null
    fixError?.let {
        // The display message is chosen in this order: the fix's own text, then the server
        // message, then the raw error code. A fix without its own text and an empty server message
        // therefore shows the error code itself. ifEmpty does not treat a whitespace-only message
        // as empty, so such a message is kept.
        val messageForDisplay = fixError.mobileFrontErrorMessage
            ?: errorMessageFromServer.ifEmpty { errorCode }
        vaultAccessErrorInfo = attemptFixAndGetVaultAccessError(
            fixError,
            vaultErrorHandler,
            messageForDisplay
        )
    }
    // A null result means no known error matched and no handler method was called.
    return vaultAccessErrorInfo
}
