/*
 * Exposes one chamber's details to the UI as LiveData, all derived from a single live chamber
 * looked up by chamberId. Most fields map that chamber, so they update whenever it changes and
 * become null when it is missing. The owner is resolved through switchMap, which swaps to a user
 * lookup only when someone else owns the chamber. Permission checks read currentUser from the
 * provider each time a value is computed.
 */
package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.extensions.getPath
import com.zoho.sdk.vault.extensions.isManageAccessForMe
import com.zoho.sdk.vault.extensions.isModifyAccessForMe

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.asUser

open class ChamberInfoViewModel(private val chamberProvider: ChamberProvider,
                                application: Application,
                                val chamberId: Long) : AndroidViewModel(application) {

    private val chamber = this.chamberProvider.getLiveChamberById(chamberId)

    open val folderName = chamber.map { it?.name }

    /**
     * Yields null rather than false when the chamber is missing, so observers can tell "not
     * loaded" from "not allowed".
     */
    private val isEditableByCurrentUser= chamber.map { it?.let { it1 -> it1.isModifyAccessForMe(currentUser) } }
    private val isDeletableByCurrentUser= chamber.map { it?.let { it1 -> it1.isManageAccessForMe(currentUser) } }
    /**
     * Unlike the two checks above, this one is never null: a missing chamber gives false, as do
     * turned-off folder sharing, no manage access or a chamber that is not shareable.
     */
    private val isSharableByCurrentUser = chamber.map { currentUser.hasFolderSharing && it != null &&
            it.isManageAccessForMe(currentUser) && it.isShareable }
    private val path = chamber.map { it?.let{ it1 -> it1.getPath() } }
    private val folderDescription = chamber.map { it?.description }
    private val sharingDirection = chamber.map { it?.sharingDirection ?: SharingDirection.UNSHARED }

    private val folderParentName = chamber.map {
        // Only chambers with a parent get a name lookup; a top-level chamber maps to null.
        it?.parentChamberId?.let { it1 -> chamberProvider.getChamberName(it1) }
    }

    /**
     * Three cases: a missing chamber emits null, a chamber owned by the current user emits that
     * user without any lookup, and any other owner switches to the provider's live org-user fetch
     * for this chamber.
     */
    val folderOwner = chamber.switchMap {
        if(it == null) {
            MutableLiveData<User?>().apply { postValue(null) }
        }else if(it.ownerId == currentUser.userId) {
            MutableLiveData<User?>().apply { postValue(currentUser.asUser) }
        }else {
            this.chamberProvider.userProvider.fetchOrgUserLive(it.ownerId, Shareable.Type.CHAMBER, chamberId)
        }
    }

    private val folderOwnerName = folderOwner.map { it?.name }

    /**
     * This is a getter, not a stored value, so each mapping above reads the provider's current
     * user at the moment it runs.
     */
    val currentUser: CurrentUser
        get() = chamberProvider.currentUser

    fun isEditableByCurrentUser(): LiveData<Boolean?> = isEditableByCurrentUser

    fun isDeletableByCurrentUser(): LiveData<Boolean?> = isDeletableByCurrentUser

    fun isSharableByCurrentUser(): LiveData<Boolean> = isSharableByCurrentUser

    fun deleteFolder() = chamberProvider.deleteFolder(chamberId)

    open fun isAllowFolderDeletion() = currentUser.isAllowFolderDeletion


}
