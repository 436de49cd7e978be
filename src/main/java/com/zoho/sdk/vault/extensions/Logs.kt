/*
 * Logging extensions on strings, message lambdas and Any receivers, each with an option to also
 * show a toast.
 */
package com.zoho.sdk.vault.extensions

import android.annotation.SuppressLint

/**
 * Wraps the receiver in a lambda so the lambda overload handles it, with the tag defaulting to
 * VaultSdk.
 */
internal fun String.debugLog(tag: String = "VaultSdk", toastTheSame: Boolean = false) {
    { this }.debugLog(tag, toastTheSame)
}

internal fun (() -> String).debugLog(tag: String, toastTheSame: Boolean) {
}

@SuppressLint("ShowToast")
internal fun Any.d(toastTheSame: Boolean = false, logMessage: () -> String) {
}

@SuppressLint("ShowToast")
internal fun Any.e(toastTheSame: Boolean = false, logMessage: () -> String) {
}

@SuppressLint("ShowToast")
internal fun Any.v(toastTheSame: Boolean = false, logMessage: () -> String) {
}

@SuppressLint("ShowToast")
internal fun Any.w(toastTheSame: Boolean = false, logMessage: () -> String) {
}

internal fun String.showDebugToast(isLongToast: Boolean) {
}
