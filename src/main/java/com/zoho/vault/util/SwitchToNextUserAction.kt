package com.zoho.vault.util

import com.zoho.sdk.vault.util.Util

class SwitchToNextUserAction(
    private val zuidOfUserRecentlyLoggedOut: Long,
    private val isSkipWelcomeActivityIfNoNextUser: Boolean
) : Function0<Unit> {
    override fun invoke() {
        //After logout of a user, try switching to the current logged in user.
        //If there is none or it is the logged out user, try switching to the most recently logged in user.
        //If none of the above conditions are satisfied, start the welcome activity unless skipped
        var nextUsersZuid: Long? = VaultUtil.getCurrentUserZuid()
        // The current user can still be the one just logged out, so fall back to the most recently
        // signed-in user instead.
        if (nextUsersZuid == null || nextUsersZuid == zuidOfUserRecentlyLoggedOut) {
            nextUsersZuid = VaultDelegate.INSTANCE.signedInUserProvider.mostRecentlySignedInUsersZuid
        }
        // A null here means nobody else is signed in.
        if (nextUsersZuid != null) {
            Util.uiThread(
                NextUserSwitchAction(
                    nextUsersZuid,
                    zuidOfUserRecentlyLoggedOut
                )
            )
        } else if (!isSkipWelcomeActivityIfNoNextUser)
            // With no other user and no skip flag, the app falls back to the welcome screen;
            // otherwise nothing is started.
            VaultUtil.startWelcomeActivity(VaultDelegate.INSTANCE)
    }
}
