/*
 * Switches the app to another signed-in account after a logout, first showing a toast with that
 * account's email when the IAM SDK returns data for it.
 */
package com.zoho.vault.util

import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.extension.toast

class NextUserSwitchAction(
    private val nextUsersZuid: Long?,
    private val zuidOfUserRecentlyLoggedOut: Long
) : Function0<Unit> {
    override fun invoke() {
        with(VaultDelegate) {
            INSTANCE.iamSdk.getUser(nextUsersZuid.toString())?.let { userData ->
                Util.applicationContext.getString(
                    R.string.user_switched_after_logout_toast_message,
                    userData.email
                )
                    .toast(false)
            }
            // The switch runs even when getUser found nothing and no toast was shown.
            VaultUtil.switchUser(INSTANCE, zuidOfUserRecentlyLoggedOut, nextUsersZuid!!, true)
        }
    }
}
