package com.zoho.vault.util

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.Keep

import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.PasswordPolicyAttributes
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.vault.extension.CUSTOM_POLICY_PROXY_ID
import com.zoho.vault.model.PasswordPolicyProperties

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Kept from shrinking because the property delegates and the Gson-serialized types are reached
 * reflectively.
 */
@Keep
class PasswordPolicyPreferences(zuid: Long) {
    companion object {
        private const val PASSWORD_POLICY_PREFERENCE_SUFFIX = "_vault_p_policy_pref"
    }

    /**
     * Each zuid gets its own preference file, named "<zuid>_vault_p_policy_pref", so clearing one
     * user's data leaves other accounts intact.
     */
    private val preferences: SharedPreferences =
        VaultDelegate.INSTANCE.getSharedPreferences(
            zuid.toString() + PASSWORD_POLICY_PREFERENCE_SUFFIX,
            Context.MODE_PRIVATE
        )

    /**
     * Each write goes through apply(), so it is asynchronous and a read right afterwards in the
     * same process already sees the new value.
     */
    class LongPreferenceSaver(
        private val key: String,
        private val defaultValue: Long
    ) : ReadWriteProperty<PasswordPolicyPreferences, Long> {
        override fun getValue(
            thisRef: PasswordPolicyPreferences,
            property: KProperty<*>
        ): Long {
            return thisRef.preferences.getLong(key, defaultValue)
        }

        override fun setValue(
            thisRef: PasswordPolicyPreferences,
            property: KProperty<*>,
            value: Long
        ) {
            val editor = thisRef.preferences.edit()
            editor.putLong(key, value)
            editor.apply()
        }
    }

    /**
     * -1 is the default here, while the add/edit form uses 0; the two defaults differ.
     */
    var lastUsedPolicyInGenerator by LongPreferenceSaver(
        key = "lastUsedPolicyInGenerator",
        defaultValue = -1L
    )

    var lastUsedPolicyInAddEditForm by LongPreferenceSaver(
        key = "lastUsedPolicyInAddEditForm",
        defaultValue = 0L
    )

    fun clearAllData() {
        // This also removes the last-used policy keys, so they read back as their defaults of -1
        // and 0.
        preferences.edit().clear().apply()
    }

    fun update(policy: PasswordPolicy) {
        val properties = PasswordPolicyProperties(policy)
        val editor = preferences.edit()
        properties.also {
            val policyPreferencesAsString = GsonUtil.getPrimaryGson().toJson(properties)
            // The entry is keyed by the policy id as a string, the same key
            // getSavedPolicyPreference reads. The two named Long keys share this file, so an id
            // written as text must never equal one of them.
            editor.putString(policy.id.toString(), policyPreferencesAsString)
            editor.apply()
        }
    }

    /**
     * Checks if a user has previously customized the given password policy.
     * If such a policy is present in the preferences, it is returned.
     *
     * @param policyId - the unique ID of the policy
     * @return the [PasswordPolicyAttributes] if such object present in the preferences
     */
    private fun getSavedPolicyPreference(policyId: Long): PasswordPolicyAttributes? {
        return if (preferences.contains(policyId.toString())) {
            // contains() was checked just before, so the non-null assertion only throws if the
            // stored value is not a String.
            val policyAsJson = preferences.getString(policyId.toString(), null)!!
            GsonUtil.getPrimaryGson().fromJson(policyAsJson, PasswordPolicyProperties::class.java)
        } else null
    }

    /**
     * Copies the relevant password policy attributes from the source to the target.
     * If the target is the custom policy, it is completely reset.
     * For the non-custom policies, only the changes on top of the existing policy rules are copied,
     * so that the existing policy is not "weakened".
     *
     * @param source - the source policy attributes
     * @param target - the policy in action upon which the changes are brought
     */
    private fun copyPasswordPolicyAttributes(
        source: PasswordPolicyAttributes,
        target: PasswordPolicy
    ) {
        // if the edited policy is Custom - copy all attributes as is
        if (target.id == PasswordPolicy.CUSTOM_POLICY_PROXY_ID) {
            // The Custom policy has no server rules to protect, so every saved attribute replaces
            // the current one outright.
            target.charactersNotAllowed = source.charactersNotAllowed
            target.passwordLength = source.passwordLength
            target.numberOfSpecialCharacters = source.numberOfSpecialCharacters
            target.isEnforceStartWithAlphabet = source.isEnforceStartWithAlphabet
            target.isEnforceMixedCase = source.isEnforceMixedCase
            target.isEnforceNumeric = source.isEnforceNumeric
            target.isEnforceSpecialCharacters = source.isEnforceSpecialCharacters
        } else {
            // ensure the existing policy is not "weakened"
            // append the user's not allowed characters that the original policy does not already exclude
            target.charactersNotAllowed += source.charactersNotAllowed.toSet()
                .minus(target.charactersNotAllowed.toSet())
                .sorted()
                .toCharArray()
                .let { String(it) }

            // if the in-action policy requires string length in a specific range, respect that
            target.passwordLength = source.passwordLength.coerceIn(
                target.minimumLength,
                target.maximumLength
            )

            // similar to the above, the count of special chars should be at least the count in the in-action policy
            target.numberOfSpecialCharacters =
                source.numberOfSpecialCharacters.coerceAtLeast(target.numberOfSpecialCharacters)

            // the boolean settings get "OR"-ed together
            target.isEnforceStartWithAlphabet =
                target.isEnforceStartWithAlphabet or source.isEnforceStartWithAlphabet
            // OR-ing means a saved preference can turn a requirement on but never turn one off.
            target.isEnforceMixedCase = target.isEnforceMixedCase or source.isEnforceMixedCase
            target.isEnforceNumeric = target.isEnforceNumeric or source.isEnforceNumeric
            target.isEnforceSpecialCharacters = target.isEnforceSpecialCharacters or source.isEnforceSpecialCharacters
        }
    }

    fun applyUserPreferenceTo(passwordPolicy: PasswordPolicy) {
        // When nothing is saved for this policy id, the policy is left unchanged.
        getSavedPolicyPreference(passwordPolicy.id)?.let { preferences ->
            copyPasswordPolicyAttributes(preferences, passwordPolicy)
        }
    }

}
