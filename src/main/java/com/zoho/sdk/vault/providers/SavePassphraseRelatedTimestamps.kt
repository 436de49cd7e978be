/*
 * Copies passphrase creation and modification times from a login detail into vault preferences,
 * and the passphrase set time into the database state preferences.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.LoginDetail
import com.zoho.sdk.vault.preference.VaultInfoPref

internal class SavePassphraseRelatedTimestamps(
    private val pref: VaultInfoPref,
    private val loginDetail: LoginDetail,
    private val provider: LoginProvider
) : () -> Unit {
    override fun invoke() {
        pref.passphraseCreationTime = loginDetail.passphraseCreationTime
        pref.passphraseLastModifiedTime = loginDetail.passphraseLastModifiedTime
        provider.dbStatePref.passphraseSetTimeForSecretsInDb = loginDetail.passphraseSetTime
    }

}
