package com.zoho.vault.ui.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal inline fun <T> LiveData<T>.freshlyObserve(
    lifecycleOwner: LifecycleOwner,
    previousObserver: Observer<T>?,
    newObserver: Observer<T>,
): Observer<T> {
    // Removing the earlier observer first keeps a rebound holder from stacking observers on the
    // same LiveData.
    previousObserver?.let {
        this.removeObserver(it)
    }
    this.observe(lifecycleOwner, newObserver)
    // The caller keeps this return value and passes it back as previousObserver on the next bind.
    return newObserver
}

internal val @receiver:VaultEntityOptions
Int.isSelectable: Boolean
    get() = this.isSelectableOnly
            || this.isClickableAndSelectable

internal val @receiver:VaultEntityOptions
/**
 * Long press is offered exactly when the item can be selected.
 */
Int.isLongPressSupported: Boolean
    get() = this.isSelectable

internal val @receiver:VaultEntityOptions
/**
 * Options 4 and 5 allow both click and selection.
 */
Int.isClickableAndSelectable: Boolean
    get() = this == 4
            || this == 5

internal val @receiver:VaultEntityOptions
/**
 * Options 1 and 2 allow selection only.
 */
Int.isSelectableOnly: Boolean
    get() = this == 2
            || this == 1

internal val @receiver:VaultEntityOptions
Int.isViewOnly: Boolean
    get() = this == 0
