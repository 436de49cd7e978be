/*
 * A callback object whose invocation does nothing and returns Unit.
 */
package com.zoho.vault.ui.login

internal object GeoRangeErrorDismissAction : () -> Unit {
    override operator fun invoke() = Unit
}
