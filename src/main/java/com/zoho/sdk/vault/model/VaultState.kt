/*
 * Models the vault's lifecycle as a closed set of states and maps each state to a string code and
 * back. code and fromCode make a round trip that keeps only the kind of state: fromCode rebuilds
 * the lock, lockout and logout states with empty or zero fields. The derived properties at the end
 * classify a state, such as whether it is open, geo-restricted, locked out or signed up.
 */
package com.zoho.sdk.vault.model

import com.zoho.sdk.vault.util.Constants.GeoRangeActionCode

sealed class VaultState : IVaultState {
    data object StateNotSet : VaultState()

    data class SignUp(val isPassphraseCreationOnly: Boolean) : VaultState()

    data object OpenState : VaultState()

    /**
     * Parent of the two geo-range states. isGeoRestricted and geoRestrictionMessage read
     * geoRangeStateCode only through this type, so a new state carrying a geo-range code must
     * extend it to be covered.
     */
    sealed class GoeRangeState(open val geoRangeStateCode: Int?) : VaultState()

    data class Locked(
        val comment: CharSequence,
        val lockTimeStamp: Long,
        override val geoRangeStateCode: Int?,
        val geoRangeEventTimeStamp: Long,
        val isLockAndCloseApp: Boolean
    ) : GoeRangeState(geoRangeStateCode) {
        // Only the geo-range fields take part in equality.
        override fun equals(other: Any?): Boolean {
            // A Locked with a different comment, lock time or close-app flag still equals this one
            // when the geo-range code and event time match.
            return if (other is Locked) {
                geoRangeStateCode == other.geoRangeStateCode && geoRangeEventTimeStamp == other.geoRangeEventTimeStamp
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            // A null code hashes as 0, consistent with equals treating two null codes as equal.
            // For example, code 2 with timestamp 5 gives 31*2 + 5 = 67.
            var result = geoRangeStateCode ?: 0
            result = 31 * result + geoRangeEventTimeStamp.hashCode()
            return result
        }
    }

    data class LockingInProgress(
        val comment: CharSequence,
        override val geoRangeStateCode: Int?,
        val geoRangeEventTimeStamp: Long
    ) : GoeRangeState(geoRangeStateCode) {
        // Only the geo-range fields take part in equality.
        override fun equals(other: Any?): Boolean {
            return if (other is LockingInProgress) {
                geoRangeStateCode == other.geoRangeStateCode && geoRangeEventTimeStamp == other.geoRangeEventTimeStamp
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            var result = geoRangeStateCode ?: 0
            result = 31 * result + geoRangeEventTimeStamp.hashCode()
            return result
        }
    }

    data class LockOutUser(val errorCode: VaultErrorCode?, val errorMessage: String) : VaultState()

    data class LogOut(val logoutReason: LogoutReason, val errorMessage: String) : VaultState()

    data object CheckAndLogOut : VaultState()

    companion object {
        /**
         * StateNotSet maps to the empty string, which fromCode maps back to StateNotSet. Every
         * other state has a distinct non-empty code.
         */
        val VaultState.code: String
            get() = when (this) {
                is SignUp -> when (isPassphraseCreationOnly) {
                    true -> "SignUpMasterPassword"
                    false -> "SignUpVault"
                }

                is OpenState -> "OpenState"
                is Locked -> "Locked"
                is LockingInProgress -> "LockingInProgress"
                is LockOutUser -> "LockOutUser"
                is LogOut -> "LogOut"
                CheckAndLogOut -> "CheckAndLogOut"
                StateNotSet -> ""
            }

        /**
         * Throws IllegalArgumentException for any string that code never produces. For example,
         * "Locked" yields Locked("", 0, null, 0, false), which has no geo-range error.
         */
        fun fromCode(code: String): VaultState {
            return when (code) {
                "SignUpMasterPassword" -> SignUp(true)
                "SignUpVault" -> SignUp(false)
                "OpenState" -> OpenState
                "Locked" -> Locked("", 0, null, 0, false)
                "LockingInProgress" -> LockingInProgress("", null, 0)
                "LockOutUser" -> LockOutUser(null, "")
                "LogOut" -> LogOut(LogoutReason.DEFAULT, "")
                "CheckAndLogOut" -> CheckAndLogOut
                "" -> StateNotSet
                else -> throw IllegalArgumentException("Unknown VaultState code: $code")
            }
        }
    }

    override val isVaultOpen: Boolean get() = this is OpenState
    /**
     * Both an explicit logout and the pending check-and-logout count as logout.
     */
    internal val isLogOutState: Boolean get() = this is LogOut || this is CheckAndLogOut

    /**
     * True only for a geo-range state whose code GeoRangeActionCode.isError accepts. Every other
     * state is false.
     */
    val isGeoRestricted: Boolean
        get() = when (this) {
            is GoeRangeState -> GeoRangeActionCode.isError(geoRangeStateCode)
            else -> false
        }

    val geoRestrictionMessage: String?
        get() = when (this) {
            is GoeRangeState -> geoRangeStateCode?.let { GeoRangeActionCode.getErrorMessage(it) }
            else -> null
        }

    val isAccessDenied: Boolean
        get() = when (this) {
            is LockOutUser -> true
            else -> false
        }

    val accessDeniedMessage: String?
        get() = when (this) {
            is LockOutUser -> errorMessage
            else -> null
        }

    /**
     * Every state except StateNotSet, SignUp, LogOut and CheckAndLogOut counts as signed up, so
     * OpenState, both lock states and LockOutUser are true.
     */
    val isSignedUp: Boolean
        get() = when (this) {
            is StateNotSet -> false
            is SignUp -> false
            is LogOut -> false
            CheckAndLogOut -> false
            else -> true
        }
}
