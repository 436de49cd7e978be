/*
 * Holds an immutable autofill setting for one screen and looks a setting up by screen name in the
 * list kept in Util. Equality, hash code and text form are written out by hand over all seven
 * constructor properties, the private ones included. Two instances that differ only in package
 * name, app name, comment or downloads are therefore not equal.
 */
package com.zoho.sdk.vault.util

import kotlin.jvm.JvmStatic

class VaultScreenWithAutofillPreference(
        val screenName: String,
        val isSkipOreoAutofill: Boolean,
        val isShowAccountSwitcher: Boolean,
        private val packageName: String = "com.zoho.vault",
        private val appName: String = "Zoho Vault",
        private val devComment: String? = null,
        private val downloads: String? = "1L"
) {
    companion object {
        @JvmStatic
        fun getByScreenName(screenName: String): VaultScreenWithAutofillPreference? {
            // Linear search that returns the first entry whose screenName matches exactly, or null
            // when none does.
            return Util.vaultScreenWithAutofillPreference.find { isTheOne -> isTheOne.screenName == screenName }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VaultScreenWithAutofillPreference) return false
        return screenName == other.screenName &&
                isSkipOreoAutofill == other.isSkipOreoAutofill &&
                isShowAccountSwitcher == other.isShowAccountSwitcher &&
                packageName == other.packageName &&
                appName == other.appName &&
                devComment == other.devComment &&
                downloads == other.downloads
    }

    /**
     * Combines the same seven properties that equals compares, using 31 as the multiplier, so
     * equal objects hash equally. A null devComment or downloads adds 0.
     */
    override fun hashCode(): Int {
        var result = screenName.hashCode()
        result = 31 * result + isSkipOreoAutofill.hashCode()
        result = 31 * result + isShowAccountSwitcher.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + (devComment?.hashCode() ?: 0)
        result = 31 * result + (downloads?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Lists all seven properties, the private ones included.
        return "VaultScreenWithAutofillPreference(" +
                "screenName=$screenName, " +
                "isSkipOreoAutofill=$isSkipOreoAutofill, " +
                "isShowAccountSwitcher=$isShowAccountSwitcher, " +
                "packageName=$packageName, " +
                "appName=$appName, " +
                "devComment=$devComment, " +
                "downloads=$downloads)"
    }


}
