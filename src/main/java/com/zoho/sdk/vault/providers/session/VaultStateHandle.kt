/*
 * Keeps the current VaultState in a StateFlow seeded from IVaultStatePersistence and writes each
 * accepted change back to it. Every transition method builds a VaultState and passes it to
 * setNewState. setNewState drops a value equal to the current one and a logout state arriving
 * while a logout state is already set, then persists before emitting. onGeoRangeCallback stamps
 * the geo-range code and time onto Locked or LockingInProgress. It locks an open vault on an error
 * code, and otherwise only writes the code and time to persistence without emitting.
 */
package com.zoho.sdk.vault.providers.session

import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.model.IVaultState
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.model.VaultErrorCode
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.providers.GeoRangeManager
import com.zoho.sdk.vault.util.Constants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the [VaultState] flow and persists each new state.
 */
internal class VaultStateHandle(
    private val persistence: IVaultStatePersistence,
    vaultKeyState: IVaultState,
) {

    /**
     * Runs at construction and may write to persistence. A persisted OpenState whose vault key is
     * not open becomes Locked with lock time 0, no geo code, geo time 0 and no app close. That
     * replacement is persisted before the flow starts.
     */
    private val initialState = run {
        val persisted = persistence.fromPersistence()
        if (persisted is VaultState.OpenState && !vaultKeyState.isVaultOpen) {
            VaultState.Locked(
                "Vault is locked, probably due to process kill or app kill from recents",
                0, null, 0, false
            ).also { persistence.persist(it) }
        } else persisted
    }

    /**
     * Mutable backing flow, written only in setNewState. Readers get the read-only view below.
     */
    private val _vaultStateFlow = MutableStateFlow(initialState)
    val vaultStateFlow: StateFlow<VaultState> = _vaultStateFlow.asStateFlow()

    /**
     * Checks a snapshot of the current value, so a change racing with this call may not be seen.
     */
    fun isUserLoggedIn() =
        vaultStateFlow.value.let {
            // Every state other than these four counts as logged in, including Locked and SignUp.
            it !is VaultState.LockOutUser &&
                it !is VaultState.LogOut &&
                it !is VaultState.CheckAndLogOut &&
                it !is VaultState.StateNotSet
        }

    private fun setNewState(vaultState: VaultState, skipPersistence: Boolean = false) {
        d { "setNewState: $vaultState, skipPersistence: $skipPersistence" }
        // Locked and LockingInProgress carry timestamps, so a repeated lock with a new time is not
        // equal and still goes through.
        if (vaultStateFlow.value == vaultState) return

        /* Ignore a new log out state while a log out state is already set */
        if (vaultStateFlow.value.isLogOutState && vaultState.isLogOutState) return


        // Persisting before the flow write means collectors reacting to the new value find
        // persistence already updated. Only reset can ask to skip it.
        if (!skipPersistence)
            persistence.persist(vaultState)
        _vaultStateFlow.value = vaultState
    }

    fun setVaultOpen() = setNewState(VaultState.OpenState)

    /**
     * The geo timestamp is the current time only when a code is given. Example: a null code gives
     * LockingInProgress(comment, null, -1).
     */
    fun onLockingInProgress(comment: CharSequence, geoRangeStateCode: Int?) = setNewState(
        VaultState.LockingInProgress(
            comment,
            geoRangeStateCode,
            geoRangeStateCode?.let { System.currentTimeMillis() } ?: -1)
    )

    fun lockVault(
        comment: CharSequence,
        isLockAndCloseApp: Boolean,
        geoRangeStateCode: Int?,
    ) {
        // Lock time is now. The geo time is also now if geoRangeStateCode is set, else -1.
        setNewState(
            VaultState.Locked(
                comment, System.currentTimeMillis(), geoRangeStateCode,
                geoRangeStateCode?.let { System.currentTimeMillis() } ?: -1,
                isLockAndCloseApp
            )
        )
    }

    fun lockOutUserFromAccessingVault(
        errorCode: VaultErrorCode?, errorMessage: String
    ) = setNewState(VaultState.LockOutUser(errorCode, errorMessage))

    /**
     * Leaves any lock, locking or open state untouched, so an existing lock keeps its comment and
     * timestamps. From other states it becomes Locked "Ready to Login" with geo time -1.
     */
    fun onVaultReadyToLogin() {
        if (vaultStateFlow.value !is VaultState.Locked &&
            vaultStateFlow.value !is VaultState.LockingInProgress &&
            vaultStateFlow.value !is VaultState.OpenState
        )
            setNewState(
                VaultState.Locked(
                    "Ready to Login",
                    System.currentTimeMillis(), null, -1, false
                )
            )
    }

    fun signUpToVault(isPassphraseCreationOnly: Boolean) =
        setNewState(VaultState.SignUp(isPassphraseCreationOnly))

    fun logOutUser(logoutReason: LogoutReason, errorMessage: String) =
        setNewState(VaultState.LogOut(logoutReason, errorMessage))

    fun checkAndLogOutUser() = setNewState(VaultState.CheckAndLogOut)

    /**
     * Reads the flow value once and branches on its type. Only GoeRangeState or an error while
     * open produce a new state.
     */
    fun onGeoRangeCallback(geoRangeActionCode: Int) {
        _vaultStateFlow.value.run {
            when (this) {
                is VaultState.GoeRangeState -> setNewState(
                    when (this) {
                        is VaultState.Locked -> copy(
                            comment = "onGeoRangeCallback(): ${
                                GeoRangeManager.getComment(
                                    geoRangeActionCode
                                )
                            }",
                            geoRangeStateCode = geoRangeActionCode,
                            geoRangeEventTimeStamp = System.currentTimeMillis()
                        )

                        is VaultState.LockingInProgress -> copy(
                            "onGeoRangeCallback(): ${
                                GeoRangeManager.getComment(
                                    geoRangeActionCode
                                )
                            }",
                            geoRangeActionCode, System.currentTimeMillis()
                        )
                    }
                )

                is VaultState.OpenState -> if (Constants.GeoRangeActionCode.isError(geoRangeActionCode)) {
                    // An error code while open locks at once, using the current time for both the
                    // lock and the geo event.
                    setNewState(
                        VaultState.Locked(
                            "onGeoRangeCallback(): isError: True, ${
                                GeoRangeManager.getComment(
                                    geoRangeActionCode
                                )
                            }",
                            System.currentTimeMillis(),
                            geoRangeActionCode,
                            System.currentTimeMillis(),
                            false
                        )
                    )
                } else {
                    // A non-error code while open is only recorded in persistence, and the flow
                    // does not emit.
                    persistence.geoRangeStateCode = geoRangeActionCode
                    persistence.geoRangeEventTimeStamp = System.currentTimeMillis()
                }

                else -> {
                    // In every other state, such as SignUp or logout, the code and time are
                    // likewise only persisted, without a state change.
                    persistence.geoRangeStateCode = geoRangeActionCode
                    persistence.geoRangeEventTimeStamp = System.currentTimeMillis()
                }
            }
        }
    }


    /**
     * With skipPersistence true the in-memory state returns to StateNotSet while the stored state
     * is left as it was.
     */
    fun reset(skipPersistence: Boolean) = setNewState(VaultState.StateNotSet, skipPersistence)


}
