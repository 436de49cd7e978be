/*
 * Android-side helpers for Base64 decoding, main-thread detection and dispatch, attaching roles to
 * a user, spotting the current user, and grouping personnel by access level into a sharing detail.
 */
@file:JvmName("VaultExt")

package com.zoho.sdk.vault.extensions

import android.annotation.SuppressLint
import android.os.Looper
import android.util.Base64
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserWithRoles
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.Base64Encoded
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.SharingDetail
import com.zoho.sdk.vault.util.Util
import java.util.regex.Pattern

private val mainDomainMatchPattern =
    Pattern.compile("(?:(?:http(?:s?)://[-\\w]*\\.)([-\\w.]*)(?:\\.[-\\w]+/)|(?:http(?:s?)://)([-\\w.]*)(?:\\.[-\\w]+/))")

internal val <T> Base64Encoded<T>.decodedString: ByteArray
    get() {
        // Decodes with NO_WRAP into raw bytes, not a string; Android's decoder throws
        // IllegalArgumentException on bad padding.
        return Base64.decode(
            encodedValue,
            Base64.NO_WRAP
        )
    }

internal fun isMainThread(): Boolean {
    return Looper.getMainLooper().isCurrentThread()
}

@SuppressLint("WrongThread")
internal fun runOnUiThread(action: () -> Any) {
    // Runs inline when already on the main thread, otherwise hands off through Util.uiThread; the
    // action's result is dropped either way.
    if (isMainThread()) {
        action()
    } else {
        Util.uiThread { action() }
    }
}

internal val UserWithRoles.user: User
    get() {
        // Mutates and returns the same userWithNoRoles object, replacing its roles on every call;
        // duplicate roles collapse in the HashSet.
        return userWithNoRoles.apply {
            roles = rolesMapping.map { it.role }.toHashSet()
        }
    }

internal fun User.isMe(currentUser: CurrentUser): Boolean {
    return id == currentUser.userId
}

internal val List<Pair<Personnel, AccessLevel>>.asSharingDetail: SharingDetail<Long>
    get() {
        return SharingDetail<Long>().apply {
            // Each pair lands in the list for its level, in input order with duplicates kept;
            // pairs with any other level are left out.
            this.logOnUsers = this@asSharingDetail.filter { it.second == AccessLevel.ONE_CLICK }
                .map { it.first.id }

            this.viewUsers = this@asSharingDetail.filter { it.second == AccessLevel.VIEW }
                .map { it.first.id }

            this.modifyUsers = this@asSharingDetail.filter { it.second == AccessLevel.MODIFY }
                .map { it.first.id }

            this.manageUsers = this@asSharingDetail.filter { it.second == AccessLevel.MANAGE }
                .map { it.first.id }
        }
    }
