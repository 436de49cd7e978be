/*
 * Returns the iam_scope string resource, read afresh on every call.
 */
package com.zoho.vault.util

import com.zoho.vault.R

object IamScopeProvider: Function0<String> {
    override fun invoke(): String =
        VaultDelegate.INSTANCE.getString(R.string.iam_scope)
}
