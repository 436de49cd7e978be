// Stand-in for the maker's sign-in SDK (not available): its user store, read by the account chooser.
package com.zoho.accounts.zohoaccounts

import android.content.Context

class DBHelper private constructor(private val context: Context) {

    /** Every account this device knows, signed in or not, the current one first. */
    fun getAllUsers(): List<UserData> = IAMOAuth2SDKImpl.getInstance(context).knownUsers()

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): DBHelper? =
            context?.let { DBHelper(it.applicationContext) }
    }
}
