/*
 * Stores app-level settings in a named preference file on top of OpenVaultBasePreference. Each
 * property is delegated to a manager for its type, and its key and default come from its
 * @PreferenceEntry annotation. Both encryption checks report false.
 */
package com.zoho.vault.util

import androidx.annotation.Keep
import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.preference.OpenVaultBasePreference

@Keep
class VaultAppPreference(preferenceName: String) : OpenVaultBasePreference(preferenceName, null) {

    override fun getMasterKeyAlias(): String {
        return ""
    }

    /**
     * Reads -1 until a zuid has been saved.
     */
    @PreferenceEntry(value = "current_user_zuid", defaultLong = -1)
    var currentUserZuid by longPreferenceManager

    @PreferenceEntry(value = "is_v4_whats_new_shown", defaultBoolean = false)
    var isV4WhatsNewShown by booleanPreferenceManager

    @PreferenceEntry(value = "is_show_tutor_in_v4_tour", defaultBoolean = false)
    var isShowTutorPageInTour by booleanPreferenceManager

    @PreferenceEntry(value = "app_version_code", defaultInt = -1)
    var appVersionCode by integerPreferenceManager

    @PreferenceEntry(value = "should_show_indication_for_multi_account", defaultBoolean = true)
    var shouldShowMultiAccountNewFeatureIndication by booleanPreferenceManager

    /**
     * Reads an empty string until a value is saved.
     */
    @PreferenceEntry(value = "whats_new_string_as_html", defaultSting = "")
    var whatsNewStringAsHtml by stringPreferenceManager

    @PreferenceEntry(value = "is_passkey_tour_shown", defaultBoolean = false)
    var shouldShowPasskeyTour by booleanPreferenceManager

    /**
     * Both flags start as false and this class never changes them, so isEncryptedKey and
     * isEncryptedValue always return false.
     */
    private var encryptedKeyFlag: Boolean = false
    private var encryptedValueFlag: Boolean = false

    override fun isEncryptedKey(): Boolean {
        return encryptedKeyFlag
    }

    override fun isEncryptedValue(): Boolean {
        return encryptedValueFlag
    }
}
