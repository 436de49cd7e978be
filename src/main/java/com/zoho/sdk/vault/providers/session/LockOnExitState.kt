/*
 * Holds two pause flags that let callers temporarily suspend the lock-on-exit and lock-on-kill
 * checks while the vault is open. Each pause sets its flag only if the flag is clear; for exit,
 * lock-on-exit must also be configured. Each resume clears its flag, and reset clears both.
 */
package com.zoho.sdk.vault.providers.session

import com.zoho.sdk.vault.interfaces.LockConfig
import com.zoho.sdk.vault.model.IVaultState
import java.util.concurrent.atomic.AtomicBoolean

internal class LockOnExitState(private val lockConfig: LockConfig, private val vaultState: IVaultState) {

    internal fun reset() {
        isPauseLockOnExitCheck.set(false)
        isPauseLockOnKillCheck.set(false)
    }

    private val isPauseLockOnExitCheck: AtomicBoolean = AtomicBoolean(false)
    private val isPauseLockOnKillCheck: AtomicBoolean = AtomicBoolean(false)

    fun pauseLockOnExit(): Boolean {
        // Returns true only to the caller whose compareAndSet actually set the flag.
        return if (lockConfig.isLockOnExit && vaultState.isVaultOpen) isPauseLockOnExitCheck.compareAndSet(false, true) else false
    }

    fun resumeLockOnExit(): Boolean {
        return isPauseLockOnExitCheck.compareAndSet(true, false)
    }

     fun pauseLockOnKillForNextActivityDestroy(): Boolean {
        return if (vaultState.isVaultOpen) isPauseLockOnKillCheck.compareAndSet(false, true) else false
    }

    fun resumeLockOnKill(): Boolean {
        return isPauseLockOnKillCheck.compareAndSet(true, false)
    }
}
