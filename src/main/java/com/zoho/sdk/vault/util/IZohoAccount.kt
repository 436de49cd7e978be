/*
 * Derives a user's vault service URL and region flags from the accounts base URL.
 */
package com.zoho.sdk.vault.util

import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.model.AbstractUser
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

interface IZohoAccount : AbstractUser {
    val accountsBaseURL: String

    val accountsUrl get() = accountsBaseURL
    val serviceUrl: HttpUrl
        get() = when {
            accountsUrl.contains("accounts.devhost.example") -> Util.getString(R.string.root_url_for_dev).toHttpUrlOrNull()
            accountsUrl.contains("accounts.localhost-dev.example") -> (accountsUrl.replace("accounts", "vault") + "/").toHttpUrlOrNull()
            accountsUrl.contains("preaccounts") -> (accountsUrl.replace("preaccounts", "prevault") + "/").toHttpUrlOrNull()
            else -> (accountsUrl.replace("accounts", "vault") + "/").toHttpUrlOrNull()
        }!!

    /**
     * These checks need an exact match, so a trailing slash or a path makes them false.
     */
    val isCN get() = accountsUrl == "https://accounts.zoho.com.cn"
    val isEU get() = accountsUrl == "https://accounts.zoho.eu"
    val isAU get() = accountsUrl == "https://accounts.zoho.com.au"
    val isIN get() = accountsUrl == "https://accounts.zoho.in"
}
