package com.zoho.sdk.vault.annotation

/**
 * Names the stored key of a delegated preference property and the default its manager returns
 * while the key is absent. The managers read it from the property at run time.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class PreferenceEntry(
    val value: String,
    val defaultBoolean: Boolean = false,
    val defaultSting: String = "",
    val defaultInt: Int = 0,
    val defaultFloat: Float = 0f,
    val defaultLong: Long = 0L,
    val defaultDouble: Double = 0.0,
    val isForceEncryptKey: Boolean = false,
    val isForceEncryptValue: Boolean = false
)
