/*
 * Returns a fixed return-reason text for the case where no node is focused.
 */
package com.zoho.vault.autofill

object NoFocusedNodeReturn : Function0<String> {
    override fun invoke() = "retrun because none of the node is focused"
}
