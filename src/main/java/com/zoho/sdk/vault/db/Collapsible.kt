/*
 * Contract for items that expose an expand status and a flag for whether it is mapped to search.
 */
package com.zoho.sdk.vault.db

interface Collapsible {
    val expandStatus : Int
    val isExpandStatusMappedToSearch : Boolean
}
