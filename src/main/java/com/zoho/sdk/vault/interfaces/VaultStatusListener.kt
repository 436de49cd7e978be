/*
 * A Closeable callback that is told whether the vault is open or closed.
 */
package com.zoho.sdk.vault.interfaces

import java.io.Closeable

interface VaultStatusListener : Closeable {
    fun onStatusChange(isVaultOpen: Boolean)
}
