/*
 * Extends ShareViewModel and passes its constructor arguments through unchanged. On top of that it
 * keeps sharing-screen state: a live search string, the ids of personnel whose access is being
 * changed, and a live list of pending access-level updates.
 */
package com.zoho.vault.ui.sharing

import androidx.lifecycle.MutableLiveData

import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.ShareViewModel

class SharingViewModel(
    secretProvider: SecretProvider,
    chamberProvider: ChamberProvider,
    sharingTarget: Personnel.Type,
    shareableType: Shareable.Type,
    ownerId: Long?
): ShareViewModel(
    secretProvider,
    chamberProvider,
    sharingTarget,
    shareableType,
    ownerId
) {

    val searchString = MutableLiveData<String>()

    var personnelIdWhoseAccessToChange: List<Long> = arrayListOf()

    /**
     * deepCopy wraps a copy() of the User or UserGroup in a new PersonnelWithAccessLevel with the
     * same access level. The when has no else branch, which compiles only if User and UserGroup
     * cover every Personnel subtype.
     */
    var updatesInSharing: LiveArrayList<PersonnelWithAccessLevel> = object : LiveArrayList<PersonnelWithAccessLevel>() {
        override fun deepCopy(e: PersonnelWithAccessLevel): PersonnelWithAccessLevel {
            return when (e.personnel) {
                is User -> PersonnelWithAccessLevel((e.personnel as User).copy(), e.accessLevel)
                is UserGroup -> PersonnelWithAccessLevel((e.personnel as UserGroup).copy(), e.accessLevel)
            }
        }
    }
        private set
}
