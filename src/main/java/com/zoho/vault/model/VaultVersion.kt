/*
 * Lists app releases, each pairing a public integer versionCode with a private display name and
 * feature note that code outside the enum cannot read.
 */
package com.zoho.vault.model

/**
 * versionCode is the only public value, and the codes rise strictly with declaration order (44 up
 * to 78), so ordinal order matches versionCode order.
 */
enum class VaultVersion(val versionCode: Int, private val versionName: String, private val mainFeature: String) {
    V4_0(44, "4.0", "UI revamp"),
    V4_0_1(45, "4.0_1", "autofill improvement and crash fixes"),
    V4_0_1_ALPHA(46, "4.0.1_alpha", "sd testing"),
    V4_0_2(47, "4.0.2", "bug fixes, chamber expand/collpase"),
    V4_1(48, "4.1", "jargon changes, bug fixes"),
    V4_4(54, "4.4", "folder add/edit"),
    V4_5(55, "4.5", "file add/edit"),
    V4_7(63, "4.8","Added mobile support for folder sharing - available from professional edition"),
    V4_8_01(64, "4.8.01", "Release to Alpha Channel for IAP testing"),
    V4_8_02(65, "4.8.02", "Release to Alpha Channel for IAP testing in All DCs"),
    V4_8(66, "4.8","Auto Save and keyboard integration"),
    V4_8_1(67, "4.8.1","Secure Notes category, crash fixes, Target SDK 33, app status notification on/off"),
    V4_MULTI_ACCOUNT_RELEASE(69, "5","Auto Save and keyboard integration"),
    V7_0_PASSKEY(78, "7.0","Passkey support & Multi-open accounts")
}
