/*
 * Returns a fixed text noting the pause broadcast each time it is invoked.
 */
package com.zoho.vault.autofill

object PauseBroadcastReceived : Function0<String> {
    override fun invoke() = "pauseBroadcast received"
}
