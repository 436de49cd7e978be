/*
 * Holds a user's login settings under Gson field names: the login type, an encrypted passphrase
 * string, the salt, the iteration count and the user. The passphrase timestamps default to 0 and
 * are exposed through PassphraseCreationInfo.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.interfaces.PassphraseCreationInfo

@Keep
data class LoginDetail(
    @SerializedName("LOGIN") @Expose var loginType: LoginType,
    @SerializedName("PASSPHRASE") @Expose var jsonEncryptedWithMasterPassword: String?,
    @SerializedName("SALT") @Expose var salt: String,
    @SerializedName("ITERATION") @Expose var iteration: Long,
    @SerializedName("LASTMODFIEDTIME") @Expose override var passphraseLastModifiedTime: Long = 0,
    @SerializedName("CREATIONTIME") @Expose override var passphraseCreationTime: Long = 0,
    @SerializedName("USER") @Expose var user: User
):PassphraseCreationInfo
