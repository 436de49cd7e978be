/*
 * Plain account record pairing a zuid with the IZohoAccount email and base URL.
 */
package com.zoho.sdk.vault.util

internal class ZohoAccount(
    val zuid: Long,
    override val emailId: String,
    override val accountsBaseURL: String
) : IZohoAccount
