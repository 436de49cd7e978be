/*
 * Lists the error codes the vault side can report and looks up a constant from its string code.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import kotlin.jvm.JvmStatic

@Keep
enum class VaultErrorCode(val code: String) {
    USER_DISABLED(
        "USER_DISABLED",
    ),
    USER_NOT_INVITED(
        "USER_NOT_INVITED",
    ),
    INVALID_OAUTHTOKEN(
        "INVALID_OAUTHTOKEN",
    ),
    INVALID_TICKET(
        "INVALID_TICKET",
    ),
    PASSPHRASE_NOT_CREATED(
        "PASSPHRASE_NOT_CREATED",
    ),
    USER_NOT_REGISTERED(
        "USER_NOT_REGISTERED",
    ),
    ORG_NOT_REGISTERED(
        "ORG_NOT_REGISTERED",
    ),
    INVALID_PASSPHRASE_SYNC(
        "INVALID_PASSPHRASE_SYNC",
    ),
    UPDATE_APP(
        "UPDATE_APP",
    );

    companion object {
        /**
         * Returns the first constant whose code matches exactly, or null for an unknown or
         * differently cased string.
         */
        @JvmStatic
        fun getFromCode(code: String) = values().firstOrNull { it.code == code }
    }
}
