/*
 * Contract for screens with multi-select: receive selection updates, exit selection mode, observe
 * mode state.
 */
package com.zoho.vault.ui.common

import androidx.lifecycle.MutableLiveData

interface SelectionModeScreen<ListEntity> {

    fun onSelectionListUpdated(updatedList: Iterable<ListEntity>)
    fun closeSelectionMode()
    fun isSelectionMode(): MutableLiveData<Boolean>
}
