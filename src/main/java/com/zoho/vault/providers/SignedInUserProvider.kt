/*
 * Wraps SignedInUsersDao. The zuid is the key, and a timestamp written at each upsert orders the
 * accounts. The live list is mapped from zuids to the sign-in SDK's UserData.
 */
package com.zoho.vault.providers

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.vault.db.SignedInUser
import com.zoho.vault.db.SignedInUsersDao
import com.zoho.vault.util.VaultDelegate

/**
 * The accounts signed into the vault on this device, newest sign-in first, kept in
 * VaultAppDatabase. Reads and writes run on the calling thread, so callers keep them off the main
 * thread.
 */
class SignedInUserProvider internal constructor(private val signedInUsersDao: SignedInUsersDao) {

    /**
     * Each read runs a new query.
     */
    val signedInUsers: List<SignedInUser>
        get() = signedInUsersDao.getSignedInUsers()

    /**
     * Null when nobody is signed in.
     */
    val mostRecentlySignedInUsersZuid: Long?
        get() = if (signedInUsersDao.getNumberOfSignedInUsers() == 0) null
        else signedInUsersDao.getMostRecentlySignedInUsersZuid()

    fun getNumberOfSignedInUsers(): Int = signedInUsersDao.getNumberOfSignedInUsers()

    /**
     * The signed-in accounts that the sign-in SDK still knows, newest sign-in first.
     */
    fun getSignedInUsersLive(): LiveData<List<UserData>> = signedInUsersDao.getSignedInUsersLive().map { zuids ->
        zuids.mapNotNull { VaultDelegate.INSTANCE.iamSdk.getUser(it.toString()) }
    }

    /**
     * The current time is stored, which makes this account the newest sign-in.
     */
    fun upsertSignedInUserWithTimeStamp(userData: UserData) {
        signedInUsersDao.insert(SignedInUser(userData.zuid.toLong(), System.currentTimeMillis(), userData.isSSOAccount))
    }

    fun upsertSignedInUserWithTimeStamp(zuid: Long) {
        val userData = VaultDelegate.INSTANCE.iamSdk.getUser(zuid.toString())
        // When the SDK has no user for the zuid, the account is stored as non-SSO.
        signedInUsersDao.insert(SignedInUser(zuid, System.currentTimeMillis(), userData?.isSSOAccount ?: false))
    }

    fun removeSignedInUser(zuid: Long) {
        signedInUsersDao.deleteSignedInUser(zuid)
    }
}
