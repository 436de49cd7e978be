/*
 * Provides a do-nothing action for places that need a () -> Unit but have no follow-up work.
 */
package com.zoho.sdk.vault.providers

private object SearchWebAccountForAutofillNoOp : () -> Unit {
    override fun invoke() {
    }
}
