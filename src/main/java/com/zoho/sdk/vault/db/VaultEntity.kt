/*
 * Interface for entities that expose a Long id through a read-only property.
 */
package com.zoho.sdk.vault.db

interface VaultEntity {
    val id: Long
}
