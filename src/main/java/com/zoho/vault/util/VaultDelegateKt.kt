@file:JvmName("VaultDelegateKt")

package com.zoho.vault.util

import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.ZohoAccount
import com.zoho.vault.R

internal val UserData.asZohoAccount: ZohoAccount
    get() = ZohoAccount(
        zuid.toLong(),
        email,
        if (Util.getString(R.string.iam_server_url) == "https://preaccounts.zoho.com") {
            accountsBaseURL.replace("accounts.zoho.", "preaccounts.zoho.")
        } else {
            accountsBaseURL
        }
    )
