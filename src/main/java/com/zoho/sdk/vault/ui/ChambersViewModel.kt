/*
 * Drives the chamber list by feeding a ChamberRepository built from the same provider into the
 * generic VaultEntitiesViewModel. Expanding, collapsing and fresh-entry updates are passed on to
 * the provider. Expanding, collapsing and single-folder loading run on a background thread. Each
 * delete request adds its result to one shared LiveResult that observers watch. Selection accepts
 * a folder id and adds the loaded chamber only if it is not already selected.
 */
package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.extensions.getClone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.db.Folder
import com.zoho.sdk.vault.extensions.LiveResult
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.repository.ChamberRepository
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.util.Util

open class ChambersViewModel(private val chamberProvider: ChamberProvider): VaultEntitiesViewModel<CollapsibleFolder, Chamber, ChamberAttributes>(
    ChamberRepository(chamberProvider)) {
    private val chambers = entities

    open val currentUser
        get() = chamberProvider.currentUser

    /**
     * This would expand all the chambers at all hierarchies
     */
    fun expandAllChambers() {
        // The provider call runs off the calling thread, and the method returns before it
        // finishes.
        Util.bgThread {
            chamberProvider.expandAllChambers()
        }
    }

    /**
     * This would collapse all the chambers at all hierarchies
     */
    fun collapseAllChambers() {
        Util.bgThread {
            chamberProvider.collapseAllChambers()
        }
    }

    override fun updateCurrentFreshEntry(attributes: ChamberAttributes) {
        chamberProvider.updateCurrentListFreshEntry(attributes)
    }

    override fun ChamberAttributes.deepCopy(): ChamberAttributes = this.getClone()

    /**
     * The cast assumes every CollapsibleFolder passed here is a Folder, since cloning goes through
     * Folder.
     */
    override fun CollapsibleFolder.deepCopy(): CollapsibleFolder = (this as Folder).getClone()

    override fun onEntityAttributesChanged(previousAttributes: ChamberAttributes?, newAttributes: ChamberAttributes)
    {
        // The expand state in search results is reset only for a nested search whose attributes
        // differ from the previous ones in more than the cases isEqualsIgnoreAllOnlineCases
        // ignores. This step runs before the base class handles the change.
        if(newAttributes.isSearch && newAttributes.isNestedStructure &&
                !newAttributes.isEqualsIgnoreAllOnlineCases(previousAttributes)) {
            chamberProvider.resetExpandStatusInSearchResult()
        }
        super.onEntityAttributesChanged(previousAttributes, newAttributes)
    }

    fun isAllowAddFolder() = chamberProvider.currentUser.isAllowAddFolder

    fun isAllowFolderDeletion() = chamberProvider.currentUser.isAllowFolderDeletion

    internal val deleteFoldersResult = LiveResult<ApiResponse<JsonElement>>()

    fun deleteFolders(chamberIds: Iterable<Long>) {
        // Each call adds a new source to the same shared LiveResult. Two delete calls therefore
        // feed two sources into one observable result.
        val deleteFoldersResult = chamberProvider.deleteFolders(chamberIds)
        this.deleteFoldersResult.addSource(deleteFoldersResult)
    }

    /**
     * The title is the same fixed string whatever the attributes are, so the attributes argument
     * is ignored.
     */
    override val currentTitleSwitchMapFunction: ((ChamberAttributes) -> LiveData<String>?) =
        { MutableLiveData<String>().apply { postValue(Util.getString(R.string.chambers_title)) } }

    // Completes at once if the folder is already selected; otherwise loads it in the background and adds it on the UI thread
    fun addToSelection(folderId: Long, onCompleteListener: OnCompleteListener) {
        if(selectedEntities.find { t -> t.id == folderId } == null) {
            Util.bgThread {
                val chamber = chamberProvider.getChamberById(folderId)
                Util.uiThread {
                    // If getChamberById returns null, the !! throws on the UI thread and the
                    // listener is never called.
                    selectedEntities.add(Folder(chamber!!))
                    onCompleteListener.onComplete()
                }
            }
        }else {
            onCompleteListener.onComplete()
        }
    }


}
