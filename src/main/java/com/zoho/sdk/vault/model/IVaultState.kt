package com.zoho.sdk.vault.model

/**
 * Exposes only whether the vault is open or closed.
 */
interface IVaultState {

    /** Whether the vault is currently open.
     *
     * True: If the vault is open.
     * False: If the vault is closed.
     */
    val isVaultOpen: Boolean

}
