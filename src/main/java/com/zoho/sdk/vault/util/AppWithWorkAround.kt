package com.zoho.sdk.vault.util

import androidx.annotation.Keep

/**
 * Class for handling workarounds for some Apps (using partial or known package names)
 * @param packageName used to identify workaround
 * @param appName display name of the App for which workaround required (for debug output)
 * @param downloads display value of installs for which workaround required (for debug output)
 * @param devComment any comment or instructions
 * @param loginScreenPackageNames any package names for which appName should be provided
 *
 * @property packageName used to identify workaround
 * @property appName display name of the App for which workaround required (for debug output)
 * @property downloads display value of installs for which workaround required (for debug output)
 * @property devComment any comment or instructions
 * @property isNonStandardFillableField if true will prevent autofill session starting
 * @property isSkipOreoAutofill if true will prevent oreo type autofill
 * @property loginScreenPackageNames any package names for which appName should be provided
 * @property isSupportsKeyBoardIntegration if false will disable keyboard integration
 * @property isAutofillTypeSetButUsernameHintNull If true then it assumes autofill type as manual else automatic in case autofillType is not set
 * @property isAllScreensUnderSameActivity If true then it treats same activity as same screen and vice versa.
 */
@Keep
class AppWithWorkAround
/**
 * @param packageName used to identify workaround
 * @param appName display name of the App for which workaround required (for debug output)
 * @param downloads display value of installs for which workaround required (for debug output)
 * @param devComment any comment or instructions
 * @param isNonStandardFillableField if true will prevent autofill session starting
 * @param isSkipOreoAutofill if true will prevent oreo type autofill
 * @param loginScreenPackageNames any package names for which appName should be provided
 * @param isSupportsKeyBoardIntegration if false will disable keyboard integration
 * @param isAutofillTypeSetButUsernameHintNull If true then it assumes autofill type as manual else automatic in case autofillType is not set
 * @param isAllScreensUnderSameActivity If true then it treats same activity as same screen and vice versa.
 */ constructor(
        val packageName: String,
        val appName: String? = null,
        val downloads: String? = null,
        val devComment: String? = null,
        val isNonStandardFillableField: Boolean = false,
        val isSkipOreoAutofill: Boolean = false,
        val  loginScreenPackageNames: Set<String>? = null,
        val isSupportsKeyBoardIntegration : Boolean = true,
        val isAutofillTypeSetButUsernameHintNull: Boolean = false,
        val isAllScreensUnderSameActivity: Boolean = false,
        val perActivityWorkAround: Set<String?>? = null,
        val isAccessibilityServiceRequired: Boolean = false,
        val isActivityInCtaModeForDmScreen: Boolean = false,
        val isDefaultAutofillNotAvailable: Boolean = false,
        val isLegacyAutofillRequiresUsernameLocator: Boolean = false) {

    // Returns null when no workaround is listed for the package, so callers then use the default
    // behaviour.
    companion object {
        @JvmStatic
        fun getByPackageName(packageName: String): AppWithWorkAround? {
             // This is a linear scan that needs an exact match on the whole name, so partial names
             // never match here. The first entry with a match wins when names repeat.
             Util.appsWithWorkAround.forEach {
                 if (it.packageName == packageName){
                     return it
                 }
             }
            return null
        }
    }
}
