/*
 * Announces vault open, close and logout for one zuid in two ways: as local broadcasts sent
 * through LocalBroadcastManager with the zuid as an extra, and as direct calls to
 * VaultStatusListener objects kept in requestListeners. broadcastVaultOpen and
 * broadcastVaultClosed do both, while broadcastUserLoggedOut only broadcasts. Callers subscribe in
 * one of two ways. The context-free onVaultOpen and onVaultClose return listeners that callers can
 * close. The context-based onVaultOpen and onUserLoggedOut register receivers that check the zuid
 * and are unregistered on lifecycle destroy, or after their first match when one-shot.
 */
package com.zoho.sdk.vault.providers.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.sdk.vault.interfaces.VaultStatusListener
import com.zoho.sdk.vault.model.IVaultState
import com.zoho.sdk.vault.util.WeakReferences

internal class VaultStateBroadcaster(
    val zuid: Long,
    private val vaultState: IVaultState,
    internal val context: Context
) :
    IVaultStateBroadcaster {
    /**
     * Reads through to vaultState on every access, so the value follows that object rather than
     * the broadcasts this class sends.
     */
    override val isVaultOpen: Boolean get() {
        return vaultState.isVaultOpen
    }

    /**
     * Listeners fed by reportVaultOpenStatusToListeners. onVaultOpen and onVaultClose add them,
     * and they leave through close() or a one-shot listener's self-removal.
     */
    private val requestListeners = WeakReferences<VaultStatusListener>()

    internal fun broadcastVaultOpen() {
        // The zuid extra lets receivers for other accounts ignore this broadcast.
        // LocalBroadcastManager queues delivery to the main thread, whereas the listener report
        // below runs synchronously on the calling thread.
        Intent("com.zoho.sdk.vault.action_vault_just_opened").apply {
            putExtra("zuid_extra", zuid)
            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
        }
        reportVaultOpenStatusToListeners(true)
    }

    internal fun broadcastVaultClosed() {
        Intent("com.zoho.sdk.vault.action_vault_just_closed").apply {
            putExtra("zuid_extra", zuid)
            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
        }

        reportVaultOpenStatusToListeners(false)
    }

    internal fun broadcastUserLoggedOut() {
        // Logout has no listener report, so only receivers registered through onUserLoggedOut hear
        // it.
        Intent("com.zoho.sdk.vault.action_user_logged_out").apply {
            putExtra("zuid_extra", zuid)
            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
        }
    }

    /**
     * Private, so listeners enter only through onVaultOpen or onVaultClose, which wrap the
     * caller's function.
     */
    private fun addVaultStatusListener(listener: VaultStatusListener) {
        requestListeners.add(listener)
    }

    internal fun removeVaultStatusListener(listener: VaultStatusListener) {
        requestListeners.remove(listener)
    }

    private fun reportVaultOpenStatusToListeners(isVaultOpen: Boolean) {
        // Every listener gets the same flag and decides for itself whether to act; open listeners
        // ignore false and close listeners ignore true.
        requestListeners.getAll().forEach {
            it.onStatusChange(isVaultOpen)
        }
    }

    override fun onVaultOpen(
        isExecutedOnce: Boolean,
        function: () -> Unit
    ): VaultStatusListener {
        // Runs function only on an open report. With isExecutedOnce it removes itself after the
        // first call, so a later reopen does not run function again.
        val vaultStatusListener = object : VaultStatusListener {
            override fun onStatusChange(isVaultOpen: Boolean) {
                if (isVaultOpen) {
                    function.invoke()
                    if (isExecutedOnce)
                        removeVaultStatusListener(this)
                }
            }

            override fun close() {
                removeVaultStatusListener(this)
            }
        }

        addVaultStatusListener(vaultStatusListener)
        // Returned so the caller can call close() to stop listening before any report arrives.
        return vaultStatusListener
    }

    override fun onVaultClose(
        isExecutedOnce: Boolean,
        function: () -> Unit
    ): VaultStatusListener {
        val vaultStatusListener = object : VaultStatusListener {
            override fun onStatusChange(isVaultOpen: Boolean) {
                if (!isVaultOpen) {
                    function.invoke()
                    // As in onVaultOpen, a one-shot listener removes itself after the first
                    // close report.
                    if (isExecutedOnce)
                        close()
                }
            }

            override fun close() {
                removeVaultStatusListener(this)
            }
        }

        addVaultStatusListener(vaultStatusListener)
        return vaultStatusListener
    }

    override fun onVaultOpen(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        isExecutedOnce: Boolean,
        function: () -> Unit
    ): BroadcastReceiver {
        // The receiver is removed when lifecycleOwner is destroyed, or, if isExecutedOnce, after
        // the first broadcast carrying this zuid.
        return getVaultOpenListener(
            context,
            lifecycleOwner,
            isExecutedOnce,
            function
        )
    }

    fun onUserLoggedOut(
        context: Context,
        lifecycleOwner: LifecycleOwner?,
        function: () -> Unit
    ): BroadcastReceiver {
        // Always one-shot. With a null lifecycleOwner the receiver stays registered until the
        // first logout broadcast that matches this zuid.
        return registerForBroadcast(
            context,
            lifecycleOwner,
            actionUserLoggedOutIntentFilter,
            true,
            onBroadcastReceived = {
                if (zuid == it.extras?.getLong("zuid_extra")) {
                    function.invoke()

                    // return true to remove broad cast listener after execution
                    return@registerForBroadcast true
                }
                return@registerForBroadcast false
            }
        )
    }

    private fun getVaultOpenListener(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        isListenOnlyOnce: Boolean,
        function: () -> Unit
    ): BroadcastReceiver {

        // Example: a broadcast carrying zuid 5 reaching a broadcaster for zuid 7 makes the
        // callback return false, so the receiver stays registered even when one-shot. Null extras
        // give null, which never equals zuid.
        return registerForBroadcast(
            context,
            lifecycleOwner,
            actionVaultJustOpenedIntentFilter,
            isListenOnlyOnce,
            onBroadcastReceived = { intent ->
                if (zuid == intent.extras?.getLong("zuid_extra")) {
                    function.invoke()

                    // return true to remove broad cast listener after execution
                    return@registerForBroadcast true
                }
                return@registerForBroadcast false
            }
        )
    }

    private fun registerForBroadcast(
        context: Context,
        lifecycleOwner: LifecycleOwner?,
        intentFilter: IntentFilter,
        isListenOnlyOnce: Boolean,
        onBroadcastReceived: (intent: Intent) -> Boolean
    ): BroadcastReceiver {
        // onReceive ignores its own context argument and unregisters through the captured context.
        // Removal needs both a one-shot receiver and a consumed broadcast.
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(contextd: Context, intent: Intent) {
                val isConsumed = onBroadcastReceived(intent)

                if (isListenOnlyOnce && isConsumed) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                }
            }
        }

        // Ties the receiver to the owner's lifetime so it is unregistered on ON_DESTROY, whether
        // or not it was one-shot.
        lifecycleOwner?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            @Keep
            fun removeListener() {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
            }
        })

        // Registered after the observer is attached. The receiver starts getting broadcasts sent
        // from now on.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter)

        // Returned so the caller can unregister it itself through LocalBroadcastManager.
        return broadcastReceiver
    }

    /**
     * Filters are shared by all instances and match on action only, so each zuid check happens in
     * the callbacks.
     */
    companion object {
        private val actionVaultClosedIntentFilter =
            IntentFilter("com.zoho.sdk.vault.action_vault_just_closed")
        private val actionVaultJustOpenedIntentFilter =
            IntentFilter("com.zoho.sdk.vault.action_vault_just_opened")
        private val actionUserLoggedOutIntentFilter =
            IntentFilter("com.zoho.sdk.vault.action_user_logged_out")
    }
}
