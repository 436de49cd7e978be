/*
 * Holds two suspend callbacks set by preparePasskeyOperation and lets later callers run them.
 * Update and add share one callback, which gets the secret id or null. Until it is prepared, and
 * after clear, every execute and show call does nothing.
 */
package com.zoho.vault.autofill.credentialprovider.ui

class PasskeyOperationHandler {
    private var updateOrAddPasskeyCallback: (suspend (Long?) -> Unit)? = null
    private var showAddPasskeyBottomSheetCallback: (suspend () -> Unit)? = null

    fun preparePasskeyOperation(
        updateOrAddPasskey: suspend (Long?) -> Unit,
        showAddPasskeyBottomSheet: suspend () -> Unit,
    ) {
        updateOrAddPasskeyCallback = updateOrAddPasskey
        showAddPasskeyBottomSheetCallback = showAddPasskeyBottomSheet
    }

    suspend fun executeUpdatePasskey(secretId: Long) {
        updateOrAddPasskeyCallback?.invoke(secretId)
    }

    suspend fun executeAddPasskey() {
        updateOrAddPasskeyCallback?.invoke(null)
    }

    suspend fun showAddPasskeyBottomSheet() {
        showAddPasskeyBottomSheetCallback?.invoke()
    }

    /**
     * Drops both lambdas so that whatever they captured is no longer referenced here.
     */
    fun clear() {
        updateOrAddPasskeyCallback = null
        showAddPasskeyBottomSheetCallback = null
    }
}
