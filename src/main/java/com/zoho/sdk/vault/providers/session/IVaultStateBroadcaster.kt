package com.zoho.sdk.vault.providers.session

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zoho.sdk.vault.interfaces.VaultStatusListener
import com.zoho.sdk.vault.model.IVaultState
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * An API for the consumer to check the current vaultState or to get the state updates as callbacks.
 */
interface IVaultStateBroadcaster: IVaultState {

    /**
     * Registers a function that is invoked when the vault is opened. Will not be invoked when the vault is opened before registering this.
     *
     * Call removeStatusListener of [VaultStatusListener] with reference to listener
     *
     * @param isExecutedOnce Will be executed only once.
     * @param function The function to be executed when the vault opens.
     */
    fun onVaultOpen(isExecutedOnce: Boolean = true, function: () -> Unit): VaultStatusListener

    fun onVaultOpen(context: Context, lifecycleOwner: LifecycleOwner, isExecutedOnce: Boolean, function: () -> Unit) : BroadcastReceiver

    /**
     * Registers a function that is invoked when the vault is closed. Will not be invoked when the vault is closed before registering this.
     *
     * Call removeStatusListener of [VaultStatusListener] with reference to listener
     *
     * @param isExecutedOnce Will be executed only once.
     * @param function The function to be executed when the vault closes.
     */
    fun onVaultClose(isExecutedOnce: Boolean = true, function: () -> Unit): VaultStatusListener

    /**
     * Suspends the caller until vault is opened from closed state for the first time.
     */
    @SuppressLint("CheckResult")
    @Suppress("SuspendFunctionOnCoroutineScope")
    suspend fun waitTillVaultOpens() {
        // Returns at once if the vault is already open, so callers never suspend needlessly.
        if (!this.isVaultOpen) {
            suspendCoroutine<Unit> { continuation ->
                this.onVaultOpen(true) {
                    continuation.resume(Unit)
                }
            }
        }
    }

    /**
     * To circumvent the race that may otherwise ensue in a call sequence such as
     * ```
     * if (vaultState.isVaultOpen) {
     *      ...
     *      onVaultOpen { ... } // may never be executed since vault state transition happened before
     *      ...
     * }
     * ```
     * ## Usage
     *  ```
     *  vaultStateProvider.withVaultOpen(context, lifecycleOwner) {
     *      ...
     *      // This would be executed just once, immediately if the vault state is Open
     *      // Otherwise, vault open would be registered, and this would be executed when the vault state is again Open.
     *  }
     *  ```
     *
     */
    fun withVaultOpen(context: Context, lifecycleOwner: LifecycleOwner, function: () -> Unit): BroadcastReceiver? {
        // Runs the function synchronously and registers nothing, so the caller gets null and has
        // no receiver to unregister.
        if (this.isVaultOpen) {
            function()
            return null
        } else {
            // When closed, the returned receiver runs the function once on the next opening, tied
            // to the given lifecycle owner.
            this.onVaultOpen(context, lifecycleOwner,true, function).let {
               return it
            }
        }
    }

}
