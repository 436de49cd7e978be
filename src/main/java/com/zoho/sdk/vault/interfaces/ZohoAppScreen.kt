/*
 * A screen bound to one user id, which can be switched to another.
 */
package com.zoho.sdk.vault.interfaces

interface ZohoAppScreen {
    val zuid: Long
    fun setNewUserId(newZuid: Long)
}
