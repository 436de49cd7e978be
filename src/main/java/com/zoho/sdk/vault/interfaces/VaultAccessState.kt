/*
 * A single query that reports a vault's current state.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.model.VaultState

interface VaultAccessState {
    fun getVaultState(): VaultState
}
