package com.zoho.sdk.vault.extensions

import com.zoho.sdk.vault.providers.VaultErrorHandler

/**
 * fix takes the error handler and a String and acts on the error; mobileFrontErrorMessage is
 * optional extra text.
 */
internal data class FixToVaultAccessError(
    val isAccessDenied:Boolean,
    //Need to display error message from front end file when it is not enough with isAccessDeneid to decide
    val mobileFrontErrorMessage:String? = null,
    val fix: (VaultErrorHandler,String) -> Unit
)
