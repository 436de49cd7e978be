/*
 * Integer codes for an expand state: collapsed (-1), unknown (0), expanded (1).
 */
package com.zoho.sdk.vault.annotation

object ExpandConstants {
    const val COLLAPSED = -1
    const val STATUS_UNKNOWN = 0
    const val EXPANDED = 1
}
