/*
 * Maps each VaultState subtype onto a flat set of stored properties and rebuilds a state from
 * them. persist writes only the properties relevant to the given state, so the other properties
 * keep their earlier values. fromPersistence decodes vaultStateCode first, then copies the stored
 * properties back into the decoded instance. The implementer supplies the storage behind every
 * property.
 */
package com.zoho.sdk.vault.providers.session

import com.zoho.sdk.vault.model.VaultErrorCode
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.model.VaultState.Companion.code

internal interface IVaultStatePersistence {
    var geoRangeStateCode: Int
    var geoRangeEventTimeStamp: Long
    var vaultErrorCode: String
    var vaultStateCode: String
    var vaultStatusErrorMessage: String
    var vaultStatusComment: String
    var lockTimeStamp: Long

    fun persist(state: VaultState) {
        when (state) {
            is VaultState.StateNotSet -> {
                // StateNotSet clears most fields but leaves vaultErrorCode and lockTimeStamp
                // untouched.
                vaultStateCode = ""
                geoRangeStateCode = 128
                vaultStatusErrorMessage = ""
                vaultStatusComment = ""
                geoRangeEventTimeStamp = 0L
            }
            is VaultState.Locked -> {
                vaultStateCode = state.code
                lockTimeStamp = state.lockTimeStamp
                // A null geoRangeStateCode is stored as 128, the same value StateNotSet writes.
                geoRangeStateCode = state.geoRangeStateCode ?: 128
                vaultStatusComment = state.comment.toString()
                geoRangeEventTimeStamp = state.geoRangeEventTimeStamp
            }
            is VaultState.LockingInProgress -> {
                vaultStateCode = state.code
                geoRangeStateCode = state.geoRangeStateCode ?: 128
                vaultStatusComment = state.comment.toString()
                geoRangeEventTimeStamp = state.geoRangeEventTimeStamp
            }
            is VaultState.LockOutUser -> {
                vaultStateCode = state.code
                // vaultErrorCode is overwritten only when errorCode is non-null, so a null code
                // leaves the earlier stored code, which fromPersistence then reads back through
                // VaultErrorCode.getFromCode.
                state.errorCode?.let { vaultErrorCode = it.code }
                vaultStatusErrorMessage = state.errorMessage
            }
            is VaultState.SignUp -> {
                vaultStateCode = state.code
            }
            is VaultState.LogOut -> {
                vaultStateCode = state.code
                vaultStatusErrorMessage = state.errorMessage
            }
            is VaultState.CheckAndLogOut -> {
                vaultStateCode = state.code
            }
            is VaultState.OpenState -> {
                vaultStateCode = state.code
            }
        }
    }

    fun fromPersistence(): VaultState {
        // fromCode picks the subtype, and copy fills it positionally with stored fields. For
        // example, a Locked state gets comment, lockTimeStamp, geoRangeStateCode and
        // geoRangeEventTimeStamp in that order. CheckAndLogOut and OpenState are returned as the
        // objects themselves.
        val vaultState = when (val state = VaultState.fromCode(vaultStateCode)) {
            is VaultState.StateNotSet -> state
            is VaultState.Locked -> state
                .copy(vaultStatusComment, lockTimeStamp, geoRangeStateCode, geoRangeEventTimeStamp)

            is VaultState.LockingInProgress -> state
                .copy(vaultStatusComment, geoRangeStateCode, geoRangeEventTimeStamp)
            is VaultState.LockOutUser -> state
                .copy(VaultErrorCode.getFromCode(vaultErrorCode), vaultStatusErrorMessage)
            is VaultState.SignUp -> state
            is VaultState.LogOut -> state.copy(errorMessage = vaultStatusErrorMessage)
            is VaultState.CheckAndLogOut -> VaultState.CheckAndLogOut
            is VaultState.OpenState -> VaultState.OpenState
        }
        return vaultState
    }
}
