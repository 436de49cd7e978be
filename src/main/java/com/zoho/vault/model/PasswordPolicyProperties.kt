/*
 * Holds a password policy's nine settings as a Gson-serializable data class that implements
 * PasswordPolicyAttributes. Each property is exposed to Gson under a JSON key equal to its own
 * name. The secondary constructor copies any other PasswordPolicyAttributes implementation, field
 * by field, into this concrete serializable form.
 */
package com.zoho.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.PasswordPolicyAttributes

@Keep
data class PasswordPolicyProperties(
    @Expose @SerializedName("passwordLength")
    override var passwordLength: Int,
    @Expose @SerializedName("minimumLength")
    override var minimumLength: Int,
    @Expose @SerializedName("maximumLength")
    override var maximumLength: Int,
    @Expose @SerializedName("numberOfSpecialCharacters")
    override var numberOfSpecialCharacters: Int,
    @Expose @SerializedName("isEnforceStartWithAlphabet")
    override var isEnforceStartWithAlphabet: Boolean,
    @Expose @SerializedName("isEnforceMixedCase")
    override var isEnforceMixedCase: Boolean,
    @Expose @SerializedName("isEnforceNumeric")
    override var isEnforceNumeric: Boolean,
    @Expose @SerializedName("isEnforceSpecialCharacters")
    override var isEnforceSpecialCharacters: Boolean,
    @Expose @SerializedName("charactersNotAllowed")
    override var charactersNotAllowed: String
) : PasswordPolicyAttributes {
    /**
     * Passes values positionally in primary-constructor order, so a property added to the primary
     * constructor must also be added here at the matching position.
     */
    constructor(attributes: PasswordPolicyAttributes) : this(
        attributes.passwordLength,
        attributes.minimumLength,
        attributes.maximumLength,
        attributes.numberOfSpecialCharacters,
        attributes.isEnforceStartWithAlphabet,
        attributes.isEnforceMixedCase,
        attributes.isEnforceNumeric,
        attributes.isEnforceSpecialCharacters,
        attributes.charactersNotAllowed
    )

}
