/*
 * Runtime-retained annotation carrying a free-text issue string, readable through reflection.
 */
package com.zoho.sdk.vault.annotation

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.RUNTIME)
annotation class ApiIssue(val issue: String)
