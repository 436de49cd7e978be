package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.interfaces.CurrentUserInfo

/**
 * Builds a User from the current user info, passing true for the fifth constructor argument.
 */
val CurrentUserInfo.asUser: User
    get() {
        return User(
            getUserId(),
            getZuid(),
            getUserName(),
            getEmailId(),
            true,
            roles = getRoles()
        )
    }
