package com.zoho.sdk.vault.providers

/**
 * The string with every "/" replaced by "_", usable as a file name
 */
val String.asCleanFileName: String
    get() = replace("/", "_")
