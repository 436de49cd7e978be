/*
 * Lists audit event kinds, each holding a string code that matches its Gson serialized name, so
 * JSON fields and code lookups use the same text.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class AuditType(val code: String) {

    /**
     * Gson reads and writes this SerializedName text instead of the constant name, so renaming a
     * constant leaves the JSON unchanged.
     */
    @SerializedName ("MasterPasswordEntered")
    VAULT_UNLOCKED("MasterPasswordEntered"),

    @SerializedName ("UnlockedUsingBiometrics")
    VAULT_UNLOCKED_USING_BIOMETRICS("UnlockedUsingBiometrics"),

    @SerializedName ("UnlockedUsingDeviceLock")
    VAULT_UNLOCKED_USING_DEVICE_LOCK("UnlockedUsingDeviceLock"),

    @SerializedName ("UnlockedUsingVaultPin")
    VAULT_UNLOCKED_USING_VAULT_PIN("UnlockedUsingVaultPin"),

    @SerializedName ("EnteredInvalidPassphrase")
    FAILED_VAULT_UNLOCK_ATTEMPT("EnteredInvalidPassphrase"),

    @SerializedName ("SecretViewed")
    SECRET_VIEWED("SecretViewed"),

    @SerializedName ("CopiedToClipboard")
    COPIED_TO_CLIPBOARD("CopiedToClipboard"),

    @SerializedName ("AutoFill")
    AUTOFILL("AutoFill"),

    @SerializedName ("AutoSubmit")
    AUTOFILL_SUBMIT("AutoSubmit"),

    @SerializedName ("PasskeyAccessed")
    PASSKEY_ACCESSED("PasskeyAccessed");

    companion object {

        @JvmStatic
        fun getFromCode(code: String): AuditType? {
            for (auditType in values()) {
                if (auditType.code == code) {
                    return auditType
                }
            }

            return null
        }

    }

}
