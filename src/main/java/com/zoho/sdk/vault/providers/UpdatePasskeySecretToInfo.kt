/*
 * Returns the same Secret, typed as SecretInfo?, so null stays null and no conversion happens.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo

private object UpdatePasskeySecretToInfo :
    (Secret?) -> SecretInfo? {
    override fun invoke(it: Secret?): SecretInfo? = it
}
