/*
 * Shared base for the chamber add, edit and append handlers, giving them the provider and the
 * sharing test they use.
 */
package com.zoho.sdk.vault.services

import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.providers.ChamberProvider

interface ChamberManagementHandler {

    val chamberProvider: ChamberProvider

    fun getCurrentUserId(): Long {
        return chamberProvider.currentUserId;
    }

    /**
     * Each flag is nullable, so only an explicit true counts; for example, null, false and null
     * gives false.
     */
    fun isSharingFolderNow(folderInfo: NewFolderInfo): Boolean {
        return folderInfo.isCloneSharing == true ||
                folderInfo.isParentChamberOwnerByDefaultOwner == true ||
                folderInfo.isShareToParentChamberOwner == true
    }
}
