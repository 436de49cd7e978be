/*
 * Holds the list state for the secrets screen on top of SecretsViewModel and exposes its shared
 * selection list as selectedSecrets. Each filter method copies the current filter attribute and
 * calls showSecrets only when the request changes it, and returns whether it did. Both return
 * false when no current attribute exists.
 */
package com.zoho.vault.ui.secrets

import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretsViewModel

open class SecretListViewModel(secretProvider: SecretProvider, chamberProvider: ChamberProvider) : SecretsViewModel(secretProvider, chamberProvider) {

    //for persisting only this secrets' selection mode related information.
    val selectedSecrets: LiveArrayList<SecretInfo> = selectedEntities
    val alwaysAllowToSelectSecretIds = arrayListOf<Long>()
    /**
     * Selecting a type also resets the filter to ALL. Example: with the current type 5, a call
     * with 5 returns false, while a call with 7 reloads and returns true.
     */
    fun setSecretType(secretTypeId: Long, isOnline: Boolean): Boolean {
        getCurrentFilterAttribute()?.apply {
            if (this.secretTypeId == null || this.secretTypeId != secretTypeId) {
                val newAttr = this.copy(secretFilter = SecretFilter.ALL,
                        secretTypeId = secretTypeId,
                    isOnline = isOnline)
                showSecrets(newAttr)
                return true
            }
        }
        return false
    }

    //returns - global SecretFilter set/reset notify or not
    fun setFilter(secretFilter: SecretFilter, isOnline: Boolean): Boolean {
        getCurrentFilterAttribute()?.apply {
            // A type filter counts as a change even when the filter itself matches. Example: ALL
            // with type 5, then setFilter(ALL), clears the type and reloads.
            if (this.secretFilter != secretFilter || this.secretTypeId != null) {
                val newAttr = this.copy(secretFilter = secretFilter, secretTypeId = null,
                    isOnline = isOnline)
                showSecrets(newAttr)
                return true
            }
        }
        return false
    }
}
