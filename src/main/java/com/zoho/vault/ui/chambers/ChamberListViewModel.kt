/*
 * Exposes the base view model's selectedEntities as selectedChambers, captured at construction and
 * not reassignable from outside.
 */
package com.zoho.vault.ui.chambers

import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.ui.ChambersViewModel

open class ChamberListViewModel(chamberProvider: ChamberProvider) : ChambersViewModel(chamberProvider) {
    var selectedChambers: LiveArrayList<CollapsibleFolder> = selectedEntities
        private set
}
