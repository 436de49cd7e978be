/*
 * Camera permission states, from not yet granted to permanently refused.
 */
package com.zoho.vault.ui.scanner.model

enum class PermissionState {
    UN_GRANTED,
    GRANTED,
    DENIED,
    DENIED_PERMANENTLY
}
