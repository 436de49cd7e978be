/*
 * The `SingleVault*` entries reuse the associated data of their non-single counterparts, so those
 * pairs share the same string.
 */
package com.zoho.sdk.vault.providers

import androidx.annotation.Keep

@Keep
enum class UnlockMode(internal val associatedData: String) {
    ManualUnlock("manualUnlock"),
    BiometricUnlock("biometricUnlock"),
    LockscreenUnlock("lockscreenUnlock"),
    PinUnlock("pinUnlock"),
    SingleVaultBiometricUnlock("biometricUnlock"),
    SingleVaultLockscreenUnlock("lockscreenUnlock"),
    SingleVaultPinUnlock("pinUnlock");
}
