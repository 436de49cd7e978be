/*
 * Shared constants for the autofill code: intent extra keys, package-name sets and URL fragments,
 * plus a lookup helper for CharSequence arrays.
 */
package com.zoho.sdk.vault.autofill.util

import java.util.ArrayList
import java.util.Arrays

object AutofillUtil {

    interface NodeFilter

    val EXTRA_ZUID = "zuid"
    val EXTRA_SECRET_ID = "secret_id"
    val EXTRA_DATASET_NAME = "dataset_name"
    val EXTRA_FOR_RESPONSE = "for_response"

    private val AUTOFILL_ID_FILTER = object : NodeFilter {}

    val launcherAppPackages: Set<String> = setOf(
        "ch.deletescape.lawnchair.plah",
        "com.google.android.googlequicksearchbox",
        "com.google.android.apps.nexuslauncher",
        "com.miui.home.launcher.Launcher",
        "com.google.android.launcher"
            )

    val skipPackages: Set<String> = setOf(
         "android.webkit.WebView",
         "com.android.keyguard",
         "com.samsung.android.app.cocktailbarservice",
         "com.sec.android.inputmethod",
         "android",
         "com.android.systemui",
         "com.samsung.android.biometrics.app.setting",
         "com.xiaomi.mipicks"
    )

    val appLockAppPackages: Set<String> = setOf(
        "com.oneplus.applocker",
        "com.miui.securitycenter",
        "com.sp.protector.free",
        "com.jiubang.alock",
        "com.leo.appmaster"
    )

    /**
     * This is a getter, so each read builds a new mutable list that a caller can change without
     * affecting later reads.
     */
    val commonUrlPartsToAvoid: ArrayList<String>
        get() = ArrayList(Arrays.asList("www", "mobile", "m", "", " ", "  ", "   ", "com", "in", "edu", "uk", "au", "us", "login", "accounts", "signin", "signup"))

    /**
     * Returns the index of the first element equal to charSequence, or -1 when it is null or
     * absent. For example, looking up "b" in ["a","b","b"] gives 1.
     */
    fun indexOf(array: Array<CharSequence>, charSequence: CharSequence?): Int {
        var index = -1
        if(charSequence == null) return index
        for ((i, v) in array.withIndex()) {
            if (charSequence == v) {
                index = i
                break
            }
        }
        return index
    }

}
