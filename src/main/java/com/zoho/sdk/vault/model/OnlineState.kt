/*
 * A two-valued connectivity state: ONLINE or OFFLINE.
 */
package com.zoho.sdk.vault.model

public enum class OnlineState {
    ONLINE,
    OFFLINE
}
