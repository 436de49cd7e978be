package com.zoho.vault.autofill.credentialprovider.viewmodel

import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret

/**
 * Credentials of a site, keeping only the passkeys and passwords
 * whose username matches the given one and hiding all others
 */
internal class FilteredSiteCredentials(
    credentials: ISiteWithCredentials<Passkey, Secret, Secret, Secret>,
    username: String
) : ISiteWithCredentials<Passkey, Secret, Secret, Secret> {

    override val site = credentials.site

    /**
     * Filtering runs once at construction, so later changes to the source lists are not reflected;
     * requirePasskey may throw for a secret without passkey data.
     */
    override val passkeys = credentials.passkeys.filter {
        it.requirePasskey().username == username
    }

    override val passwords = credentials.passwords.filter {
        it.username == username
    }
}
